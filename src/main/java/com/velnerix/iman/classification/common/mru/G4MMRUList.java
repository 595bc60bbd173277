/*
 * Keeps a most recently used list of searches, each stored as "<className> <n>:<query>", and shows
 * it in a popup opened from a button. saveMRUEntries puts a new query first and trims the list to
 * a given capacity. showPopup then rebuilds the visible names from the stored entries. listModel
 * and displayListModel are matched row by row, so a click or tooltip on a shown name reads the
 * full entry at the same index. A click passes the query part to G4MMRUSearch, which calls back
 * into removeEntry after a double click. The constructor registers the list in the context, and
 * G4MMRUSearch reads it from there.
 */
package com.velnerix.iman.classification.common.mru;

import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.ics.ICSProperty;
import com.velnerix.iman.classification.ics.ICSView;
import com.velnerix.iman.popupmenu.AbstractIMANComponentPopupMenu;
import com.velnerix.util.MessageBox;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

//--------------------------------------------------
public class G4MMRUList extends AbstractIMANComponentPopupMenu implements ActionListener {
	// --------------------------------------------------
	private ICSView m_icsView = null;
	/**
	 * Supplies the form view, the registry icons and the data pane. The constructor also registers
	 * this list back into it with setMru.
	 */
	private AbstractG4MContext m_context; 

	// --------------------------------------------------
	protected JPopupMenu  m_popupMenu;

	/**
	 * Entries have the form "<className> <n>:<query>". listModel holds full entries and
	 * displayListModel only the part before the first ':'. Both must stay in the same order,
	 * because rows are matched by index.
	 */
	protected DefaultListModel listModel;
	protected DefaultListModel displayListModel;
	protected JList mruListBox;
	/**
	 * Only this list is placed in the popup. It shows rows from displayListModel, while clicks and
	 * tooltips read the same index from listModel.
	 */
	protected JList mruDisplay;
	protected JPanel mainPanel = null;

	/**
	 * Hides the popup through actionPerformed.
	 */
	private JButton m_closeButton;
	/**
	 * Holds the last entry built by saveMRUEntries, even when that entry was not added.
	 */
	String completeQuery = null;
	/**
	 * The number written into a new entry when the list is empty or already at capacity.
	 */
	int counter = 1;

	// --------------------------------------------------
	//color for title and border
	private Color m_startColor = new Color(135,135,135);

	/**
	 * Both models start empty, and entries arrive only through saveMRUEntries.
	 */
	public G4MMRUList(AbstractG4MContext context)
	{
		super();
		
		// --------------------------------------------------
		m_context = context;
		
		// --------------------------------------------------
		listModel = new DefaultListModel();
		mruListBox = new JList(listModel);
		displayListModel = new DefaultListModel();
		mruDisplay = new JList(displayListModel)
		{
			// The row under the pointer in the display list indexes the full-entry model. Any
			// failure, such as no row there, is posted as a message and yields no tooltip.
			public String getToolTipText(MouseEvent event)
			{
				Vector entriesVector = null;
				String toolTip = null;
				try
				{
					entriesVector = getMRUEntries();
					String entries[] = null;
					entries = new String[entriesVector.size()];
					String key = null;
					int index = locationToIndex(event.getPoint());
					key = getQueryNames((String) listModel.getElementAt(index));
				
					// The key comes from the entry at the same index, so that entry matches, and
					// the tooltip is that full entry, such as "Pumps 2:C1|5~abc|".
					for(int a =0; a < entriesVector.size(); a++)
					{
						entries[a] = (String) entriesVector.elementAt(a);
						if((getQueryNames(entries[a])).equalsIgnoreCase(key))
						{
							toolTip = (String) listModel.getElementAt(index);
						}
					}
				}
				catch (Exception e)
				{
					MessageBox.post("Exception", ""+e, "G4MMRUList()", MessageBox.ERROR);
				}
				return toolTip;
			}
		};
						
		mruDisplay.setLayout(new VerticalLayout(1,0,0,0,0));
		
		// --------------------------------------------------
		m_context.setMru(this);
	}

	// --------------------------------------------------
	public void showPopup(JButton owner)
	{
		// The panel, title and mouse listener are created on the first call only.
		if (m_popupMenu == null) {
			createPopup();
		}
		// Reloaded on every show, so the popup always reflects the current list.
		loadMRUEntries();
		
		// --------------------------------------------------
		// this is the x,y relative to the button location
		m_popupMenu.show(owner, 0,0-m_popupMenu.getHeight()); 
	}
	
	// --------------------------------------------------
	private void createPopup() {
		
		// --------------------------------------------------
		mainPanel = new JPanel(true);
		// Built once, on the first show.
		mainPanel.setLayout(new VerticalLayout(2, 0, 0, 0, 0));
		m_closeButton = createCloseButton();
		JPanel titlePanel = new JPanel(new BorderLayout());
		JLabel mruLabel = new JLabel("MRU List")
		{
			// JLabel is not opaque by default, so the background is filled by hand before the text
			// is painted over it.
			public void paint(Graphics g)
			{
				Dimension d = getSize();
				g.setColor( m_startColor);
				g.fillRect( 0, 0, d.width, d.height);		
				super.paint( g);
			}
		};
		Font f = titlePanel.getFont();
		titlePanel.setFont(new Font(f.getName(), Font.ITALIC, f.getSize()-1));
		titlePanel.setForeground(SystemColor.activeCaptionText);
		titlePanel.setBackground( m_startColor);
		titlePanel.add("West", mruLabel);
		titlePanel.add("East", m_closeButton);

		m_popupMenu = new JPopupMenu();
		mainPanel.add("top.bind", titlePanel);
		mainPanel.add("top.bind", mruDisplay);
		m_popupMenu.add("Center", mainPanel);
		m_popupMenu.setVisible(true);
		// pack gives the popup a height. showPopup subtracts that height so the popup opens above
		// the button.
		m_popupMenu.pack();
		
		// --------------------------------------------------
		mruDisplay.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent event)
			{
				// locationToIndex gives the nearest row, so a click below the last row picks the
				// last entry. On an empty list it gives -1, and getElementAt then throws here
				// without a catch.
				int index = mruDisplay.locationToIndex(event.getPoint());
				String list = (String) listModel.getElementAt(index);
				// The part after ':' is the "classID|id~value|" query that G4MMRUSearch parses.
				String search = getQueryString(list);
				// Constructing G4MMRUSearch performs the action. A count of 1 only sets the view.
				// A double click also runs the search and closes the popup.
				if(event.getClickCount()==1)
				{
					G4MMRUSearch searchMRU = new G4MMRUSearch(m_context, search, event.getClickCount());
				}
				else if(event.getClickCount()==2)
				{
					// Click counts above 2 match neither branch and do nothing.
					G4MMRUSearch searchMRU = new G4MMRUSearch(m_context, search, event.getClickCount());
					// --------------------------------------------------
					m_popupMenu.setVisible(false);
				}
			}
		});
	}
	
	// --------------------------------------------------
	private JButton createCloseButton()
	{
		// The icon is looked up in the context registry, so m_context must be set before
		// createPopup runs.
		JButton button = new JButton(m_context.getRegistry().getImageIcon("g4mMRUButton.closebutton.ICON"));
		button.setMargin(new Insets(0,0,0,0));
		button.setFocusPainted(false);
		button.setEnabled(true);
		button.setBackground(m_startColor);
		button.addActionListener(this);
		button.setBorderPainted(false);
		button.addActionListener(this);

		return button;
	}
	
	// --------------------------------------------------
	public void loadMRUEntries()
	{
		// Rebuilds the display names from the full entries in the same order.
		Vector v = getMRUEntries();
		String entries[];
		entries = new String[v.size()];
		String displayNames[];
		displayNames = new String[entries.length];
      
		// An entry "Pumps 2:C1|5~abc|" gives the display name "Pumps 2".
		for(int i =0; i < v.size(); i++)
		{
			entries[i] = (String) v.elementAt(i);
			String name = "";
			name = getQueryNames(entries[i]);
			displayNames[i] = name;
		}
		//empty the display box
		removeMRUDisplayQueries();

		for(int k = 0; k < displayNames.length; k++)
		{
			String displayName = displayNames[k];
			displayListModel.addElement(displayName);
		}
	}
      
	// --------------------------------------------------
	public void saveMRUEntries(String text, int sizeofSearched)
	{
		// This is a copy, so the old entries can still be read after listModel is cleared below.
		Vector v = getMRUEntries();
		String mruClassName = getMRUClassName();
		
		// Sets the number in the entry. An empty or full list uses counter, and a partly filled
		// list uses one more than its count: with capacity 5 and 2 entries, the new entry gets 3.
		if(v.size() == 0)
			completeQuery = mruClassName + " "+ counter +":"+ text;
		else if(v.size() < sizeofSearched)
			{
				completeQuery = mruClassName + " "+ (v.size()+1) +":"+ text;
			}
		else
			completeQuery = mruClassName + " "+ counter + ":" + text;
		// A query that is already present, compared without case, leaves the list as it is,
		// neither added nor moved.
		if(!isMember(text))
		{
			// displayListModel is not refreshed here. The next showPopup rebuilds it.
			removeMRUListBoxQueries();
			if( sizeofSearched > 0)
			{
				listModel.addElement(completeQuery);
			}
			// Only the first sizeofSearched-1 old entries are copied after the new one. With
			// capacity 3 and [A, B, C], saving D gives [D, A, B]. A capacity of 0 or less empties
			// the list.
			for(int i=0; i< v.size(); i++)
			{
				if(i < sizeofSearched - 1)
				listModel.addElement(v.elementAt(i));
			}
		}
	}

	// --------------------------------------------------
	public void removeMRUListBoxQueries()
	{
		listModel.removeAllElements();
	}
      
	// --------------------------------------------------
	public void removeMRUDisplayQueries()
	{
		displayListModel.removeAllElements();
	}
      
	// --------------------------------------------------
	public Vector getMRUEntries()
	{
		// Returns a snapshot in list order, so later changes to listModel do not affect it.
		Vector v = new Vector();
	
		for(int i=0; i < listModel.size(); i++)
		v.addElement(listModel.elementAt(i));
      
		return v;
	}

	// --------------------------------------------------
	public String getFormProperties() 
	{
                            
		String completeValue = null;
		ICSProperty[] properties = null;
		ICSProperty property = null;
		int icsId = 0;
		String propertyValues = "";
		String listClassID = "";
                   
		// The class ID is read before the try, so a failing view lookup propagates instead of
		// posting the message.
		m_icsView = m_context.getBaseView("Form");
		listClassID = m_icsView.getClassID();

		try
		{
			properties = m_context.getDataPane().getMainForm().getProperties();
			// Skips properties with empty values. A class "C1" with 5="abc" and 7="10" gives
			// "C1|5~abc|7~10|". If any property call throws, a message is posted and null is
			// returned.
			for(int f=0;f< properties.length; f++)
			{
				if(properties[f].getValue().length()!=0)
				{
					String tempSearchStr = properties[f].getValue();
					icsId = properties[f].getId();
					propertyValues = propertyValues + icsId + "~" + tempSearchStr + "|";
				}
			}
			completeValue = listClassID + "|" + propertyValues;
		}
		catch(Exception ex)
		{
			MessageBox.post("Class properties NULL", "", MessageBox.ERROR);
		}	
		return completeValue;
	}

	// --------------------------------------------------
	protected static String getQueryNames(String completeQuery)
	{
		// The text before the first ':'. StringTokenizer skips leading ':', and null is returned
		// for an empty string.
		String querys = null;;
		StringTokenizer names = new StringTokenizer(completeQuery, ":");
		if(names.hasMoreTokens())
		{
			querys = names.nextToken();
		}
		return querys;
	}

	// --------------------------------------------------
	public String getQueryString(String completeQuery)
	{
		// The text after the first ':', or null when there is none.
		String tempstr = null;
		int pos = -1;
		if ((pos = completeQuery.indexOf(":")) >= 0)
			tempstr = completeQuery.substring(pos + 1);
		return tempstr;
	}
      
	// --------------------------------------------------
	private boolean isMember(String query)
	{
		boolean found = false;
		for(int i =0; i<listModel.getSize(); i++)
		{
			try
			{
				String tempstr = getQueryString((String) listModel.getElementAt(i));
               
				// Matching ignores case. An entry without ':' gives null here, and the resulting
				// exception is posted while the scan goes on.
				if(tempstr.equalsIgnoreCase(query))
				{
					found = true;
				}
			}
			catch(Exception e)
			{
				MessageBox.post("Exception", ""+e, "G4MMRUList()", MessageBox.ERROR);
			}
		}
		return found;
	}

	// --------------------------------------------------
	public String  getMRUClassName()
	{
		// Reads the class name from the "Form" view each time, so it follows the view the context
		// holds now.
		m_icsView = m_context.getBaseView("Form");
		String mruClassName = "";
		mruClassName = m_icsView.getClassName();
		return mruClassName;

	}
      
	// --------------------------------------------------
	// used by G4MMRUSearch to move a query to the top of the list
	public void removeEntry(String query)
	{
		// Moves the matching entry to index 0. isMember keeps query texts unique, so at most one
		// entry matches.
		for(int i =0; i<listModel.getSize(); i++)
		{
			try
			{
				String tempstr = (String) listModel.getElementAt(i);
				String listStr = getQueryString(tempstr);
				
				if(listStr.equalsIgnoreCase(query))
				{
					// The entries before i shift down by one, so the scan continues at i+1 over
					// entries not yet seen. The number inside the entry is kept: "Pumps 3:..."
					// moves to the top still labelled 3.
					listModel.removeElementAt(i);
					listModel.insertElementAt(tempstr, 0);
				}
				else
				{
					continue;
				}
			}
			catch(Exception e)
			{
				// A failure while scanning an entry is posted as information, and the loop goes on
				// with the next entry.
				MessageBox.post("Exception", ""+e, "G4MMRUList()", MessageBox.INFORMATION);
			}			
		}
	}

	// --------------------------------------------------
	public void actionPerformed(ActionEvent actionevent)
	{
		// Only the close button is registered here.
		m_popupMenu.setVisible(false);
	}
} // end of: class G4MMRUList

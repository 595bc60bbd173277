/*
 * Builds a search panel that finds components by name and id within a type picked from a combo
 * box. The constructor fills the attribute names, the default type and the registry strings before
 * building the query panel, because the panel reads them. Pressing Find or Enter in either text
 * field copies the field texts into searchString and queues a QueryOperation. That operation runs
 * executeQuery on the session's queue. executeQuery searches the class store and narrows the hits
 * to the chosen type before handing them to the inherited result display.
 */
package com.velnerix.cme.adaptor;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.genericselection.AbstractGenericSelectionPanel;
import com.velnerix.iman.kernel.IMANClassService;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentMEOP;
import com.velnerix.iman.kernel.IMANComponentMEProcess;
import com.velnerix.iman.kernel.IMANComponentMEWorkarea;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The <CODE>SearchByNamePanel</CODE> class searches for components by
 * name and id, restricted to the selected item type.
 */
public class SearchByNamePanel extends AbstractGenericSelectionPanel
{
	/**
	 * Fetched lazily in buildQueryPanel from the inherited session and reused after that.
	 */
	private IMANTextService textService = null;
	private String searchClass;
	private String findIconString;
	/**
	 * Attribute names searched, paired by index with searchString and the text fields.
	 */
	private String [] searchAttr;
	private String [] searchString;
	private int nAttr = 0;
	private IMANSession theSession;
	private JTextField [] nameText;
	private JButton findButton = null;
	private JLabel [] nameLabel;
	private Registry reg;
	private String [] itemTypeNames = null;

	/**
	 * Everything set in the try block must be ready before buildQueryPanel runs, since that method
	 * reads searchAttr, nAttr, searchClass, findIconString and reg.
	 */
	public SearchByNamePanel(IMANSession theSession, String displayType, String[] itemTypeNames)
	{
		super(theSession);
		try
		{
			this.theSession = theSession;
			reg = Registry.getRegistry(this);
			this.itemTypeNames = itemTypeNames;
			searchAttr= new String [] {"object_name", "item_id"};
			nAttr = searchAttr.length;
			searchString = new String[nAttr];
			// Defaults to the first type name, which is also the combo box's first entry, so the
			// initial selection and searchClass agree.
			searchClass = itemTypeNames[0];
			findIconString = reg.getString("openByName.find");
		}
		catch (Exception exp)
		{
		}

		// The query panel must be installed before initializePanel is called on the superclass.
		setQueryPanel(buildQueryPanel());

		// call this to make the panel do "stuff" that must be done when 
		// it's constructed.
		super.initializePanel();

	}

	public JPanel buildQueryPanel()
	{
		if(textService == null)
		{
			try
			{			 
				textService = session.getTextService();
			}
			catch(IMANException ime)
			{			
				MessageBox.post(ime);		
			}
		}

		final JComboBox<String> itemTypes;

		// Each label is looked up under a key of the form type.attribute, for example an item type
		// followed by ".object_name". The labels are built once from the initial type.
		String classPrefix = searchClass + ".";
		String [] attrLabel = new String [nAttr];
		for(int ii = 0; ii < nAttr; ii++)
		{
			try
			{
				attrLabel[ii] 
					= textService.getTextValue(classPrefix + searchAttr[ii]);				
			}
			catch(Exception exp)
			{
				//Localize this
				attrLabel[ii] = searchAttr[ii];
			}
		}


		findButton = new JButton(findIconString, reg.getImageIcon("findInDisplay.ICON"));
		findButton.setMargin(new Insets(0,2,0,2));
		findButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				performQuery();
			}
		}
		);

		nameText = new JTextField[nAttr];
		for (int ii = 0; ii < nAttr; ii++)
		{
			nameText[ii] = new JTextField(15);
			// Releasing Enter in either field runs the same query as the Find button.
			nameText[ii].addKeyListener(new KeyAdapter()
			{
				public void keyReleased(KeyEvent evt)
				{
					if(evt.getKeyCode() == KeyEvent.VK_ENTER)
					{
						performQuery();
					}
				}
			}
			);
		}

		JPanel typePanel = new JPanel(new HorizontalLayout());		
		typePanel.add("left",new JLabel(reg.getString("itemType")));
		
		itemTypes = new JComboBox<String>(itemTypeNames);
		typePanel.add("left",itemTypes);
		itemTypes.setMaximumRowCount(3);

		itemTypes.addItemListener( new ItemListener()
		{
			public void itemStateChanged(ItemEvent ie)
			{
				// Only searchClass changes here. The next query picks up the new type.
				searchClass = (String)itemTypes.getSelectedItem(); 
			}
		} );

		JPanel attrPanel = new JPanel(new FlowLayout());
		JPanel innerPanel = new JPanel(new VerticalLayout());

		String layoutString = null;
		JPanel tempPanel;
		nameLabel = new JLabel [nAttr];		
		for (int ii = 0; ii < nAttr; ii ++)
		{
			tempPanel = new JPanel(new HorizontalLayout());
			nameLabel[ii] = new JLabel(attrLabel[ii]);
			// Row constraint string for each attribute: "0.1.left" for the name row and "1.1.left"
			// for the id row.
			layoutString
				= Integer.toString(ii) + ".1" + ".left";
			tempPanel.add("left", nameLabel[ii]);
			tempPanel.add("right", nameText[ii]);
			innerPanel.add(layoutString, tempPanel);
		}

		attrPanel.add(innerPanel);

		JPanel queryPanel = new JPanel(new VerticalLayout(2, 0, 0, 0, 0));

		queryPanel.add("top.nobind.left.top", typePanel);
		queryPanel.add("bottom.nobind.left.bottom", attrPanel);

		JPanel mainPanel = new JPanel(new HorizontalLayout());

		mainPanel.add("left.nobind", queryPanel);
		mainPanel.add("right.nobind", findButton);

		return mainPanel;
	}

	/**
	 * Relies on buildQueryPanel having created the label, text field and button arrays. The type
	 * combo box is left as it is.
	 */
	public void setQueryPanelEnabled(boolean ok)
	{
		for (int ii = 0; ii < nAttr; ii++)
		{
			nameLabel[ii].setEnabled(ok);
			nameText[ii].setEnabled(ok);
		}

		findButton.setEnabled(ok);
	}


	public IMANSession getSession()
	{
		return theSession;
	}


	/**
	 * Field texts are copied into searchString here, on the calling thread, so the queued query
	 * works on the values present when it was triggered.
	 */
	private void performQuery()
	{
		for (int ii = 0; ii <nAttr; ii ++)
		{
			searchString[ii] = nameText[ii].getText();
		}

		QueryOperation queryOp 
			= new QueryOperation(reg.getString("genericSelectionQueryOp"));
		session.queueOperation(queryOp);

	}	

	/**
	 * beforeExecuteQuery and afterExecuteQuery bracket the search. A failed search is reported in
	 * a message box, and afterExecuteQuery still runs.
	 */
	public void executeQuery()
	{
		beforeExecuteQuery();

		IMANClassService classService;
		try
		{
			classService = session.getClassService();
			// AppearanceGroup is searched under its own class. Every other type is searched as
			// Item and then narrowed by Java subtype.
			if (searchClass.equals("AppearanceGroup"))
			{
				setFoundComponents(classService.findByClassMulti(searchClass, searchAttr, searchString));
			}
			else
			{
				IMANComponent [] components =  classService.findByClassMulti("Item", searchAttr, searchString);
				filterAndSetComponents(components, searchClass);
			}
		}
		catch (IMANException ime)
		{
			MessageBox.post(ime);
		}

		afterExecuteQuery();
	}

	/**
	 * Compares the searchClass field, not className. With searchClass "Item", plain items are kept
	 * and MEWorkarea, MEOP and MEProcess subtypes are dropped. A type outside these four keeps
	 * nothing.
	 */
	private void filterAndSetComponents(IMANComponent [] components, String className)
	{

		Vector<IMANComponent> v = new Vector();
		if (components != null)
		{
			for(int ii = 0; ii < components.length; ii++)
			{
				if (searchClass.equals("MEWorkarea"))
				{
					if (components[ii] instanceof IMANComponentMEWorkarea)
					{
						v.add(components[ii]);
					}
					continue;
				}
				if (searchClass.equals("MEOP"))
				{
					if (components[ii] instanceof IMANComponentMEOP)
					{
						v.add(components[ii]);
					}
					continue;
				}
				if (searchClass.equals("MEProcess"))
				{
					if (components[ii] instanceof IMANComponentMEProcess)
					{
						v.add(components[ii]);
					}
					continue;
				}
				if (searchClass.equals("Item"))
				{
					if (components[ii] instanceof IMANComponentItem &&
						!(components[ii] instanceof IMANComponentMEWorkarea) &&
						!(components[ii] instanceof IMANComponentMEOP) &&
						!(components[ii] instanceof IMANComponentMEProcess))
					{
						v.add(components[ii]);
					}
					continue;
				}
			}
			// An empty filtered result is reported as null, not as an empty array.
			if(v.size() > 0)
			{
				IMANComponent [] filteredComponents = new IMANComponent[v.size()];
				v.toArray(filteredComponents);
				setFoundComponents(filteredComponents);
			}
			else
			{
				setFoundComponents(null);
			}
		}
		else
		{
			// A null search result is passed on unchanged.
			setFoundComponents(components);
		}
	}

	/**
	* The private inner class <CODE>QueryOperation</CODE> 
	* executes the query as a queued session operation.
	*
	* <p>This private class extends <CODE>AbstractAIFOperation</CODE>
	*
	* @see com.velnerix.aif.AbstractAIFOperation
	*/
	private class QueryOperation extends AbstractAIFOperation
	{

		/**
		* This constructor creates a new instance.
		*
		* @param    desc the operations description.
		*/
		public QueryOperation(String desc)
		{
			super(desc);
		}

		/**
		* This method is called during the operations execution phase, and 
		* it executes the operation.
		*
		* <p> This method executes the operation <CODE>executeQuery()</CODE>
		*
		*/
		public void executeOperation()
		{
			executeQuery();
			// Clears the session status text once the query has finished.
			getSession().setStatus(null);
		}

	}

}

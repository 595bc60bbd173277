/*
 * A popup button that lets the user pick one named component (group, role, volume, person, user,
 * or one of a user's groups) from a list filled from the session. The type string given at
 * construction drives the tooltip and icon in initialInfo, the titles in initPopupWindow, the
 * lookup in findComponent and the name query in ComponentOperation. Each time the popup comes up,
 * an operation is queued on the session that fetches the names and fills the shared listModel
 * through SwingUtilities.invokeLater. A double-click resolves the chosen name to a component,
 * stores it in selectedComponent and closes the popup. The button text follows the selection
 * unless displayText is switched off.
 */
package com.velnerix.iman.common;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGroupMember;
import com.velnerix.iman.kernel.IMANComponentGroupType;
import com.velnerix.iman.kernel.IMANComponentPersonType;
import com.velnerix.iman.kernel.IMANComponentRoleType;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANComponentUserType;
import com.velnerix.iman.kernel.IMANComponentVolumeType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class SelectButton extends AbstractPopupButton
{

	private IMANSession session;
	/**
	 * User whose group memberships supply the list when the type is DEFAULT_GROUP_TYPE; when null,
	 * all group names are listed instead.
	 */
	private IMANComponentUser userComp = null;
	
	/**
	 * When true, paint draws the required-field marker over the button.
	 */
	private boolean required = false;
	
	private JList selectList;
	private DefaultListModel listModel;
	/**
	 * One of the *_TYPE constants or null; it is compared with equals in initialInfo and
	 * initPopupWindow but mostly with equalsIgnoreCase in findComponent and ComponentOperation.
	 */
	private String type; 
	/**
	 * Filled by initPopupWindow and handed to ComponentOperation as its status text; it stays null
	 * for a null type.
	 */
	private String statusMsg;

	private JButton clearButton;
	
	/**
	 * Result of the last pick, clear or setSelectedComponent call; it can be null even while the
	 * button shows a name, when findComponent found nothing.
	 */
	private IMANComponent selectedComponent = null;
	
	/**
	 * Read before every setText; when false the button keeps an empty label whatever is selected.
	 */
	private boolean displayText = true;
		
	public static final String DEFAULT_TEXT = "    ?    ";
	public static final String GROUP_TYPE = "Group";
	public static final String ROLE_TYPE = "Role";
	public static final String VOLUME_TYPE = "ImanVolume";
	public static final String PERSON_TYPE = "Person";
	public static final String USER_TYPE = "User";
	public static final String DEFAULT_GROUP_TYPE = "Default_Group";

	
	/**
	* Constructor
	*/
	public SelectButton(IMANSession sess, String type)
	{
		super();
		this.type = type;
		this.session = sess;
		
		// Must run after type is assigned, because it chooses the icon and tooltip from it and
		// creates the list model that every other method uses.
		initialInfo();
	}
	
	public SelectButton(String type)
	{	
		this((IMANSession) null, type);
	}
	 
	/**
	 * userComp is set after the delegated constructor returns, which is early enough because it is
	 * only read when ComponentOperation runs.
	 */
	public SelectButton(IMANSession sess, IMANComponentUser aUser)
	{	
		this(sess, DEFAULT_GROUP_TYPE);
		userComp = aUser;
	}
	 
	public SelectButton()
	{
		this((IMANSession) null, (String) null);
	}
	
	/**
	 * With no session and no type, findComponent returns null, so the button starts with
	 * DEFAULT_TEXT whatever selectedValueName is; the names are only listed.
	 */
	public SelectButton(String[] someComponents, String selectedValueName)
	{
		this((IMANSession) null, (String) null);
		setListComponents(someComponents, selectedValueName);
	}

	/**
	 * Both list loading in asPopupWindowComesUp and findComponent need a session; without one the
	 * popup shows only names added through setListComponents.
	 */
	public void setIMANSession(IMANSession sess)
	{
		this.session = sess;
	}

	public void setUserComponent(IMANComponentUser aUser)
	{
		this.userComp = aUser;
	}

	/**
	 * Turning the flag back on does not restore the label; the text reappears at the next
	 * selection change.
	 */
	public void setDisplayTextFlag (boolean displayFlag)
	{
		displayText = displayFlag;
		if (!displayText)
			setText("");
	}




	
	/**
	 * Sets the tooltip and icon for the type (an unrecognised type gets neither), then builds the
	 * list and its renderer once for the life of the button.
	 */
	private void initialInfo()
	{
		Registry appReg = Registry.getRegistry(this);
		if(type == null)
		{
			setToolTipText(appReg.getString("select.TIP"));
		}
		
		else if(type.equals(ROLE_TYPE))
		{
			setToolTipText(appReg.getString("roleButton.TIP"));
			setIcon (appReg.getImageIcon("role.ICON"));
		}
		else if(type.equals(GROUP_TYPE))
		{
			setToolTipText(appReg.getString("groupButton.TIP"));
			setIcon (appReg.getImageIcon("group.ICON"));
		} else if (type.equals(DEFAULT_GROUP_TYPE))
		{
			setToolTipText(appReg.getString("defaultGroupButton.TIP"));
			setIcon (appReg.getImageIcon("group.ICON"));
		} else if(type.equals(VOLUME_TYPE))
		{
			setToolTipText(appReg.getString("volumeButton.TIP"));
			setIcon (appReg.getImageIcon("volume.ICON"));
		}

		else if(type.equals(PERSON_TYPE))
		{
			setToolTipText(appReg.getString("personButton.TIP"));
			setIcon (appReg.getImageIcon("person.ICON"));
		}
		else if(type.equals(USER_TYPE))
		{
			setToolTipText(appReg.getString("userButton.TIP"));
			setIcon (appReg.getImageIcon("user.ICON"));
		}
		// At construction displayText still holds its initial true, so the placeholder is always
		// set here.
		if (displayText)
			setText(DEFAULT_TEXT);

		setSuggestedVerticalAlignment(2);
		setSuggestedHorizontalAlignment(1);

		listModel = new DefaultListModel();
		selectList = new JList(listModel);

		// Keeps the default text (the value's toString) and adds the same type icon to every row;
		// type is read at render time, not captured.
		ListCellRenderer myListCellRenderer = new DefaultListCellRenderer()
		{
			public Component getListCellRendererComponent(
				JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
			{
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				Registry appReg = Registry.getRegistry(this);
				if(type == null)
					return this;
				if(type.equals(ROLE_TYPE))
				{
					setIcon (appReg.getImageIcon("role.ICON"));
				}
				else if(type.equals(GROUP_TYPE) || type.equals(DEFAULT_GROUP_TYPE) )
				{
					setIcon (appReg.getImageIcon("group.ICON"));
				}
				else if(type.equals(VOLUME_TYPE))
				{
					setIcon (appReg.getImageIcon("volume.ICON"));
				}

				else if(type.equals(PERSON_TYPE))
				{
					setIcon (appReg.getImageIcon("person.ICON"));
				}
				else if(type.equals(USER_TYPE))
				{
					setIcon (appReg.getImageIcon("user.ICON"));
				}
				return this;
			}
		};
		selectList.setCellRenderer(myListCellRenderer);
	}

	/**
	 * Builds the popup content. An unrecognised type returns before anything is added, leaving the
	 * popup empty and clearButton null; a null type gets generic titles and no status message.
	 */
	public void initPopupWindow()
	{
		Registry appReg = Registry.getRegistry(this);
		JPanel thePanel = new JPanel(new VerticalLayout());
		JScrollPane jScrP = null;
		String panelTitle = null;
		String popUpTitle = null;
		if(type == null)
		{
			panelTitle = appReg.getString("select.TITLE");
			popUpTitle = appReg.getString("select.TITLE");
		}
		else if(type.equals(ROLE_TYPE))
		{
			panelTitle = appReg.getString("role.LABEL");
			popUpTitle = appReg.getString("roleButton.TITLE");
			statusMsg = appReg.getString("gettingRoles.MESSAGE");
		}
		else if(type.equals(GROUP_TYPE))
		{
			panelTitle = appReg.getString("group.LABEL");
			popUpTitle = appReg.getString("groupButton.TITLE");
			statusMsg = appReg.getString("gettingGroups.MESSAGE");
		} else if (type.equals(DEFAULT_GROUP_TYPE))
		{
			panelTitle = appReg.getString("defaultGroup.LABEL");
			popUpTitle = appReg.getString("defaultGroupButton.TITLE");
			statusMsg = appReg.getString("gettingDefaultGroups.MESSAGE");
		} else if(type.equals(VOLUME_TYPE))
		{
			panelTitle = appReg.getString("volume.LABEL");
			popUpTitle = appReg.getString("volumeButton.TITLE");
			statusMsg = appReg.getString("gettingVolumes.MESSAGE");
		}

		else if(type.equals(PERSON_TYPE))
		{
			panelTitle = appReg.getString("person.LABEL");
			popUpTitle = appReg.getString("personButton.TITLE");
			statusMsg = appReg.getString("gettingPersons.MESSAGE");
		}
		else if(type.equals(USER_TYPE))
		{
			panelTitle = appReg.getString("user.LABEL");
			popUpTitle= appReg.getString("userButton.TITLE");
			statusMsg = appReg.getString("gettingUsers.MESSAGE");
		}
		else
		{
			return;
		}

		thePanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), panelTitle));

		setPopupTitle(popUpTitle);

		// Only one row can be chosen, which matches the double-click handler reading just the
		// first selected value.
		selectList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jScrP = new JScrollPane(selectList);

		jScrP.setPreferredSize(new Dimension(150,150));

		clearButton = new JButton(appReg.getString("clearButtonLabel"), appReg.getImageIcon("clearButton.ICON"));

		thePanel.add("unbound.bind.left.top", jScrP);
		thePanel.add("bottom.nobind.center.center", clearButton);
		getPanel().add(thePanel);


		selectList.addMouseListener(
			new MouseAdapter()
			{
				public void mouseClicked(MouseEvent click)
				{
					// Single clicks only highlight a row; the pick happens on a double-click,
					// which resolves the name, updates the label and closes the popup through
					// postDown.
					if(click.getClickCount() == 2)
					{
						Object[] theText = selectList.getSelectedValues();
						if(theText != null)
						{
							if(theText.length > 0)
							{
								if(theText[0] != null)
								{
									selectedComponent = findComponent(theText[0].toString());
									if (displayText)
										setText(theText[0].toString());
									postDown();
								}
							}
						}
					}
				}
			}
		);
			
		clearButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
				    // Clearing resets the highlight, the label and the stored component, so
				    // getSelectedComponent returns null afterwards.
				    selectList.clearSelection();
					if (displayText)
						setText(DEFAULT_TEXT);
					selectedComponent = null;
				}
			}
		);
	}
	
	/**
	 * Each opening queues a fresh load; the operation empties the list first, so repeated openings
	 * do not pile up old names.
	 */
	public void asPopupWindowComesUp()
	{
		if(session != null && type != null)
		{
			ComponentOperation te = new ComponentOperation(session, this.statusMsg);
			session.queueOperation(te);
		}
	}

	/**
	 * Removes the highlight so the next opening starts with no row marked; selectedComponent is
	 * left unchanged.
	 */
	public void beforePopupWindowGoesDown()
	{
		if(getPopupWindow() != null)
		{
			selectList.clearSelection();
		}
	}
	
	public IMANComponent getSelectedComponent()
	{
		return(selectedComponent);
	}
	
	/**
	 * The label comes from the component's toString, or falls back to DEFAULT_TEXT for null.
	 */
	public void setSelectedComponent(IMANComponent comp)
	{
		selectedComponent = comp;
		if (displayText)
		{
			if (selectedComponent != null)
				setText(selectedComponent.toString());
			else
				setText(DEFAULT_TEXT);
		}
	}

	/**
	 * Replaces the list contents and keeps the selection only if its name is in the new list: for
	 * names {"a","b"} and selectedValueName "c", the selection becomes null and the label shows
	 * DEFAULT_TEXT.
	 */
	public void setListComponents(String[] nameList, String selectedValueName)
	{
		listModel.removeAllElements();
		if (nameList != null)
		{
			for (int i = 0; i < nameList.length; i++)
				listModel.addElement(nameList[i]);
		}
		
		if (selectedValueName != null)
		{
			if (!listModel.contains(selectedValueName))
				selectedValueName = null;
		}
		
		IMANComponent selectedValue = null;
		if (selectedValueName != null)
			selectedValue = findComponent(selectedValueName);
		setSelectedComponent(selectedValue);
		
		selectList.validate();
		selectList.repaint();
	}
	
	/*
	 *  Finds the actual component in IMAN, based on the name of the component.
	 */
	public IMANComponent findComponent(String componentName)
	{ 
		IMANComponent component = null;
		// Without a type or session nothing can be looked up, so callers get null.
		if(type == null || session == null)
			return(component);
		
		try
		{		
			// Default-group names are resolved through the Group type component as well, with a
			// "." appended to the name before find.
			if(type.equalsIgnoreCase(GROUP_TYPE) || type.equals(DEFAULT_GROUP_TYPE))
			{		
				component = ((IMANComponentGroupType)session.getTypeComponent(GROUP_TYPE)).find(componentName + ".");
			}
			else if(type.equalsIgnoreCase(ROLE_TYPE))
			{
				component = ((IMANComponentRoleType)session.getTypeComponent(ROLE_TYPE)).find(componentName);
			}
			else if(type.equalsIgnoreCase(USER_TYPE))
			{
				// User rows come from getFormattedList, so the id is pulled out of the formatted
				// string before the lookup.
				String userId = IMANComponentUser.getUserIdFromFormattedString(componentName);
				component = ((IMANComponentUserType)session.getTypeComponent(USER_TYPE)).find(userId);
			}
			else if(type.equalsIgnoreCase(PERSON_TYPE))
			{
				component = ((IMANComponentPersonType)session.getTypeComponent(PERSON_TYPE)).find(componentName);
			}
			else if(type.equalsIgnoreCase(VOLUME_TYPE))
			{
				component = ((IMANComponentVolumeType)session.getTypeComponent(VOLUME_TYPE)).find(componentName);
			}
		}
		catch(IMANException e)
		{
			System.out.println(e.toString());
			component = null;
		}
		
		return(component);	
	}
	
	/*
	 *  Loads the names for the button's type and fills the selection list with them.
	 */
	 
	private class ComponentOperation extends AbstractAIFOperation
	{
		public ComponentOperation(IMANSession sess, String statusMsg)
		{
			super(statusMsg);
		}

		public void executeOperation()
		{		
			
			try
			{
				String[] theList = null;
				// Clearing is posted to the event thread before the additions are posted, so the
				// old names are removed before the new ones arrive.
				SwingUtilities.invokeLater(
					new Runnable()
					{
						public void run()
						{
							if(!listModel.isEmpty()) listModel.removeAllElements();
						}
					}
				);

				if(type.equalsIgnoreCase(USER_TYPE))
				{
					theList = ((IMANComponentUserType)session.getTypeComponent(USER_TYPE)).getUserListByUser(null).getFormattedList();
				}
				else if(type.equalsIgnoreCase(GROUP_TYPE))
				{
					theList =  ((IMANComponentGroupType)session.getTypeComponent(GROUP_TYPE)).getGroupNames();
				}
				else if(type.equalsIgnoreCase(ROLE_TYPE))
				{
					theList =  ((IMANComponentRoleType)session.getTypeComponent(ROLE_TYPE)).getRoleNames();
				}

				else if(type.equalsIgnoreCase(PERSON_TYPE))
				{
					theList =  ((IMANComponentPersonType)session.getTypeComponent(PERSON_TYPE)).getPersonNames();
				}
				else if(type.equalsIgnoreCase(VOLUME_TYPE))
				{
					theList =  ((IMANComponentVolumeType)session.getTypeComponent(VOLUME_TYPE)).getVolumeNames();
				} else if (type.equalsIgnoreCase(DEFAULT_GROUP_TYPE))
				{
					// With a user, the list holds the full name of the group of each of their
					// group memberships; with no user or no memberships it falls back to every
					// group name.
					if (userComp != null)
					{
						IMANComponentGroupMember[] gmList = userComp.getGroupMembers();
						if ( (gmList == null) || (gmList.length == 0) )
							theList =  ((IMANComponentGroupType)session.getTypeComponent(GROUP_TYPE)).getGroupNames();
						else
						{
							theList = new String[gmList.length];
							for (int cnt=0; cnt<gmList.length; cnt++)
							{
								theList[cnt] = gmList[cnt].getGroup().getFullName();
							}
						}
					}
					else
						theList =  ((IMANComponentGroupType)session.getTypeComponent(GROUP_TYPE)).getGroupNames();
				}

				// A null result, as for an unrecognised type, leaves the list empty.
				if(theList != null)
				{
					final String[] theTypeList = theList;
					SwingUtilities.invokeLater(
						new Runnable()
						{
							public void run()
							{
								for (int i = 0; i<theTypeList.length; i++)
								{
									// Duplicates are skipped, so two memberships in the same group
									// produce one row.
									if (!listModel.contains(theTypeList[i]))
									listModel.addElement(theTypeList[i]);
								}
								selectList.validate();
								selectList.repaint();
							
								SelectButton.this.validate();
								SelectButton.this.repaint();
							}
						}
					);
				}
			}
			catch(IMANException e)
			{
				// Load failures are shown to the user in a message box, and the list stays as the
				// clearing step left it.
				MessageBox.post(e);
			}

			selectList.validate();
			selectList.repaint();
							
			SelectButton.this.validate();
			SelectButton.this.repaint();
		}
	}

	/**
	 * Takes effect the next time the button is painted.
	 */
	public void setRequired(boolean req)
	{
		required = req;
	}

	/**
	 * The required marker is drawn after the normal painting so it sits on top of the button.
	 */
	public void paint(Graphics g)
	{
		super.paint(g);
		if(required)
		{
			Painter.paintIsRequired(this, g);
		}
	}	
}

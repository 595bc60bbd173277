package com.velnerix.iman.commands.userpreferences.advanced;

import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupMember;
import com.velnerix.iman.kernel.IMANComponentGroupMemberType;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.PreferenceObject;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.Component;
import java.awt.Container;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.text.JTextComponent;

/**
 * This class provides an abstraction for panels that set and manipulate preferences.
 */
public abstract class AbstractPreferenceOperationsPanel extends JPanel
{
	// The preference panel
	protected AbstractPreferenceListPanel preferenceListPanel = null;
	
	// The resource bundle
	protected Registry registry = null;
	
	// The IMANSession
	protected IMANSession session = null;
	
	// A refere4nce to the IMANPreferenceService
	protected IMANPreferenceService preferenceService = null;

	// Flags to see if the user is an admin
	private boolean isSysAdmin = false;
	/**
	 * Both flags are worked out once, at construction, and stay false if the session query fails
	 * before they are set.
	 */
	private boolean isGroupAdmin = false;
	
	/**
	 * Constructor
	 */
	public AbstractPreferenceOperationsPanel(AbstractPreferenceListPanel preferenceListPanel)
	{
		this.preferenceListPanel = preferenceListPanel;
		this.registry = this.preferenceListPanel.getRegistry();
		this.session = this.preferenceListPanel.getIMANSession();
		
		// The registry and session are copied from the list panel first, because initialize reads
		// the session.
		this.initialize();
	}

	/**
	 * Get a handle to the preference panel.
	 */
	public AbstractPreferenceListPanel getListPanel()
	{
		return this.preferenceListPanel;
	}
	
	/*
	 * This method should be overridden to load all appropriate settings for all subclasses.
	 */
	public void load(PreferenceObject selectedPreference)
	{
	}

	/**
	 * Is the user a system administrator.
	 * @return Boolean if the user is a system admin.
	 */
	protected boolean isSystemAdministrator()
	{
		return isSysAdmin;
	}

	/**
	 * Is the user a group administrator in the current group and role.
	 * @return Boolean if the user is a group admin.
	 */
	protected boolean isGroupAdministrator()
	{
		return isGroupAdmin;
	}
	
	/**
	 * This method sets all components to either editable or read only.
	 */
	protected void setReadOnlyComponents(Component component, boolean enable)
	{
		// The container types listed here are not disabled themselves, only walked into, so their
		// children decide the state.
		if(!(component instanceof JTabbedPane) 	&&
			!(component instanceof JSplitPane) 	&& 
			!(component instanceof JPanel) 		&& 
			!(component instanceof JLabel) 		&& 
			!(component instanceof JScrollPane) 	&& 
			!(component instanceof JProgressBar))
		{
			// Text components are made read-only instead of disabled, so their text stays readable
			// and selectable.
			if(component instanceof JTextComponent)
			{
				((JTextComponent)component).setEditable(enable);
			}
			else
			{
				component.setEnabled(enable);
			}
		}

		// For a scroll pane, only the four corners and the viewport are visited. Its scroll bars
		// are left alone, so scrolling still works in read-only mode.
		if(component instanceof JScrollPane)
		{
			JScrollPane pane = (JScrollPane)component;

			Component corner = pane.getCorner(JScrollPane.LOWER_LEFT_CORNER);
			if(corner != null)
			{
				this.setReadOnlyComponents(corner, enable);
			}
			
			corner = pane.getCorner(JScrollPane.LOWER_RIGHT_CORNER);
			if(corner != null)
			{
				this.setReadOnlyComponents(corner, enable);
			}

			corner = pane.getCorner(JScrollPane.UPPER_LEFT_CORNER);
			if(corner != null)
			{
				this.setReadOnlyComponents(corner, enable);
			}
	
			corner = pane.getCorner(JScrollPane.UPPER_RIGHT_CORNER);
			if(corner != null)
			{
				this.setReadOnlyComponents(corner, enable);
			}
	
			// Set the viewport
			this.setReadOnlyComponents(pane.getViewport(), enable);
		}
		else if(component instanceof Container)
		{
			// Set all components on this object read only
			Component []comps = ((Container)component).getComponents();
	
			if(comps != null)
			{
				for(int i=0; i<comps.length; i++)
				{
					this.setReadOnlyComponents(comps[i], enable);
				}
			}
		}
	}

	/**
	 * This method fires a session change or refreshes components by type,
	 * depending on the name of the modified preference.
	 */
	protected void fireEvents(String modifiedPrefName)
	{
		// Check if this preference tells us to fire a session change event
		boolean isFired = false;
		String []tempEvents = this.registry.getStringArray("fireSessionChangeEventsForPrefs");
		for(int i=0; tempEvents != null && i<tempEvents.length; i++)
		{
			// Matching is by substring, not equality, and the first matching entry wins. A session
			// change takes precedence over a component refresh.
			int index = modifiedPrefName.indexOf(tempEvents[i]);
			if(index >= 0)
			{
				// Fire the sesion change
				isFired = true;
				this.session.fireSessionChange();
				break;
			}
		}
		
		if(!isFired)
		{
			String []tempComps = this.registry.getStringArray("refreshComponentsByTypeForPrefs");
			for(int i=0; tempComps != null && i<tempComps.length; i++)
			{
				int index = modifiedPrefName.indexOf(tempComps[i]);
				if(index >= 0)
				{
					// The component type is the part of the name before the match. For example,
					// "Item_x" with the entry "_x" gives "Item".
					String compType = modifiedPrefName.substring(0, index);
					this.session.refreshComponentsByType(compType);
					break;
				}
			}
		}
	}

	/**
	 * This method initializes the panel.
	 */
	private void initialize()
	{
		// Get the usesr priveleges
		try
		{
			// Check if the user is a sys admin
			this.isSysAdmin = this.session.isUserSystemAdmin();

			// Get the user session information
			Vector v = this.session.getUserSessionInformation();
			// Expects the group at index 0 and the role at index 1.
			IMANComponentGroup group = (IMANComponentGroup)v.elementAt(0);
			IMANComponentRole role = (IMANComponentRole)v.elementAt(1);
	
			// Get the group members of the user in the current group and role
			IMANComponentGroupMember []members = ((IMANComponentGroupMemberType)this.session.getTypeComponent("GroupMember")).getGroupMembers(this.session.getUser(), group, role);
			
			// If we have members, iterate over them and see if we are a group admin
			if(members != null && members.length > 0)
			{
				for(int i=0; i<members.length; i++)
				{
					// Any one membership with the privilege flag makes the user a group
					// administrator.
					if(members[i].getPriv())
					{
						this.isGroupAdmin = true;
						break;
					}
				}
			}

			// Get a handle to the preferences service
			this.preferenceService = this.session.getPreferenceService();
		}
		catch(IMANException ie)
		{
			// An exception at any step skips the rest, so preferenceService can stay null and the
			// admin flags stay at whatever was set before the failure.
			if(Debug.isOn("prefsindb"))
			{
				ie.printStackTrace();
			}
		}
	}
}

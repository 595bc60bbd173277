/*
 * Builds a vertical Swing panel that shows application groups as collapsible sections, one
 * expanded at a time, or, when the LAUNCH_EXPRESS system property is "true", hosts a navigation
 * pane instead. In group mode the groups come from the desktop registry's GROUPS list, and when
 * adaptive display is enabled the empty ones can be collected behind a group selection button.
 * expandApplicationGroup rebuilds the child order on every change, and adding or removing groups
 * also rewrites portal_user.properties, whose GROUPS entry takes precedence over the registry's.
 * In navigation mode, mainPanel is created in the constructor and the loadNavigationPane and
 * reload methods replace its contents.
 */
package com.velnerix.aif;

import com.velnerix.aif.common.ApplicationSelectionButton;
import com.velnerix.aif.common.GroupSelectionButton;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.navigationpane.AIFDesktopNavigationPane;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Cookie;
import com.velnerix.util.ExpressPreferenceCheck;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyFile;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.util.MissingResourceException;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
* Displays the menu branch containing the commands to launch the available applications.
*/

public class AIFUIApplicationDispatcher extends JPanel
{
	private AIFDesktop desktop;
	/**
	 * Group components in display order; an element's index decides whether it is laid out above,
	 * as, or below the expanded group.
	 */
	private Vector applicationGroups;
	/**
	 * Created empty and returned by getLoadedApplications; nothing in this class adds to it.
	 */
	private Vector loadedApplications;
	private AIFUIApplicationGroup currentGroup;
	/**
	 * Created lazily in loadGroupApplications only when adaptive display is on and some group has
	 * no applications; otherwise stays null.
	 */
	private GroupSelectionButton  groupSelectionButton = null;
	/**
	 * Created only in the LAUNCH_EXPRESS branch, so loadNavigationPane and both reload methods
	 * must only be called in that mode, or they dereference null.
	 */
	private JPanel mainPanel;
	private AIFDesktopNavigationPane navigationPane = null;
	/**
	* Constructs an <code>AIFUIApplicationDispatcher</code> instance.
	* @param inDesktop The parent desktop.
	*/

	public AIFUIApplicationDispatcher(AIFDesktop inDesktop)
	{
		// Children are added with VerticalLayout constraint strings such as "top", "bottom" and
		// "unbound".
		super(new VerticalLayout(0, 0, 0, 0, 0));
		setMinimumSize(new Dimension(0,0));
		desktop = inDesktop;
		applicationGroups = new Vector();
		loadedApplications = new Vector();
		String expressuser = "";

		// The comparison ignores case, so "TRUE" also selects navigation mode; an absent property
		// selects group mode.
		String launchExpress = System.getProperty("LAUNCH_EXPRESS");
		if(launchExpress != null && launchExpress.equalsIgnoreCase("true"))
		{
			mainPanel = new JPanel(new VerticalLayout(0, 0, 0, 0, 0));
			mainPanel.setOpaque(false);
			loadNavigationPane();
		}
		else
		{
			try
			{
				loadGroupApplications();
			}
			catch (MissingResourceException e)
			{
				// A missing registry key is printed with its key, leaving the panel with whatever
				// groups were added before the failure.
				System.out.println(e + " [" + e.getKey() + "]");
			}
		}
	}

	/**
	 * Swaps in a new pane built without a session; mainPanel is added to this panel again on every
	 * call.
	 */
	public void loadNavigationPane()
	{
		mainPanel.removeAll();
		navigationPane = new  AIFDesktopNavigationPane(desktop);
		mainPanel.add("unbound.bind", navigationPane);
		add("unbound.bind.center.center", mainPanel);
	}

	/**
	 * Same as the method above, but the pane is built from the given session.
	 */
	public void loadNavigationPane(IMANSession ctx)
	{
		mainPanel.removeAll();
		navigationPane = new  AIFDesktopNavigationPane(desktop, ctx);
		mainPanel.add("unbound.bind", navigationPane);
		add("unbound.bind.center.center", mainPanel);
	}

	public AIFDesktopNavigationPane getDesktopNavigationPane()
	{
		return navigationPane;
	}

	/**
	* Expands the specified application group in the menu branch.
	* @param inGroupName The internal group name.
	*/

	public void expandApplicationGroup(String inGroupName)
	{
		AIFUIApplicationGroup group = null;
		AIFUIApplicationGroup upperGroup = null;
		int expandedIndex = 0;
		int i;
		// The scan keeps the last matching index; an unknown name leaves it at 0, so the first
		// group is expanded, and an empty group list makes elementAt(0) below throw.
		for (i = 0; i < applicationGroups.size(); i++)
		{
			if(inGroupName.equals(((AIFUIApplicationGroup)applicationGroups.elementAt(i)).getGroupName()))
			{
				expandedIndex = i;
			}
		}
		// Every child is removed and added again so the constraints match the new expanded
		// position.
		removeAll();
		// For example, with groups A, B, C, D and C requested (index 2), A and B go "top"
		// collapsed, C goes "unbound" expanded, and D goes "bottom" collapsed.
		for (i = 0; i < expandedIndex; i++)
		{
			upperGroup = (AIFUIApplicationGroup)applicationGroups.elementAt(i);
			add("top",upperGroup);
			upperGroup.setExpanded(false);
		}
		group = (AIFUIApplicationGroup)applicationGroups.elementAt(expandedIndex);
		add("unbound",group);
		group.setExpanded(true);
		currentGroup = group;
		setBounds(0,0,group.getPreferredSize().width,group.getPreferredSize().height);
		if (desktop.isAdaptiveApplicationDisplayEnabled() && groupSelectionButton != null
					&& groupSelectionButton.getGroupsCount() > 0)
		{
			// The selection button is added with "bottom" before any trailing group is added.
			add("bottom",groupSelectionButton);
		}
		// Trailing groups are added in reverse, from the last group down to the one right after
		// the expanded group.
		for (i = applicationGroups.size() - 1; i > expandedIndex; i--)
		{
			upperGroup = (AIFUIApplicationGroup)applicationGroups.elementAt(i);
			add("bottom",upperGroup);
			upperGroup.setExpanded(false);
		}
		doLayout();
		revalidate();
		repaint();
		// For express users the parent is laid out as well, since setBounds above changed this
		// panel's size.
		ExpressPreferenceCheck expresspref = ExpressPreferenceCheck.getInstance();
		if (expresspref.isExpressUser())
		{
			Component panel = getParent();
			if (panel != null)
			{
				panel.doLayout();
				panel.validate();
			}
		}
	}

	/**
	* Returns the list of loaded applications.
	*/

	public Vector getLoadedApplications()
	{
		return loadedApplications;
	}

	/**
	* Adds a group to the aplication dispatcher.
	* @param inGroupName The group name.
	*/
	public void addGroup(String inGroupName)
	{
		// The internal name is lowercased with spaces turned into underscores, so "My Tools"
		// becomes "my_tools"; the original text is kept as the title.
		String groupName = inGroupName.toLowerCase().replace(' ', '_');
		try
		{
			// If registration throws, the group is not created and the error is posted; if it
			// returns early after the missing-file warning, the group is still added to the panel.
			registerNewGroup(groupName, inGroupName);
			AIFUIApplicationGroup group = new AIFUIApplicationGroup(desktop, this, groupName);
			applicationGroups.addElement(group);
			add("bottom", group);
			// Expanding rebuilds the child list, so the "bottom" placement just above only lasts
			// until this call.
			expandApplicationGroup(groupName);
		}
 		catch (Exception e)
		{
			MessageBox.post(desktop, e);
		}
	}

	/**
	* Adds a group to the aplication dispatcher.
	* @param inGroup The group UI.
	*/

	public void addGroup(AIFUIApplicationGroup inGroup)
	{
		try
		{
			AIFUIApplicationGroup group = inGroup;
			// The contains check prevents a duplicate entry; passing a group already present only
			// expands it.
			if (!applicationGroups.contains(group))
			{
				applicationGroups.addElement(group);
				add("top", group);
			}
			expandApplicationGroup(group.getGroupName());
			ApplicationSelectionButton moreButton = group.getMoreButton();
			if (moreButton != null)
			{
				moreButton.addAllApplicationsToDispatcher();
			}
			// Once the selection button no longer holds any group, it is taken off the panel.
			if (groupSelectionButton != null && groupSelectionButton.getGroupsCount() <= 0)
			{
				remove(groupSelectionButton);
				applicationGroups.remove(groupSelectionButton);
			}
  		}
		catch (Exception e)
		{
			MessageBox.post(desktop, e);
		}
	}

	/**
	* Registers new application group.
	* @param inGroupName The internal group name.
	* @param inGroupTitle The title group.
	*/

	private void registerNewGroup(String inGroupName, String inGroupTitle) throws Exception
	{
		// The file is looked up in order: the path cached in AIFPortal, then IMAN_PORTAL_ROOT,
		// then PropertyFile.checkExistence; a file found by the later steps is cached for later
		// calls.
		Registry registry = Registry.getRegistry(this);
		String portalUserResourceFileName = "portal_user.properties";
		File portalUserPropertyFile = AIFPortal.getPortalUserPropertyFile();
		if(portalUserPropertyFile == null)
		{
			// checking for Portal root
			String portalHome = System.getProperty("IMAN_PORTAL_ROOT", "");
			if((portalHome != null) && (portalHome.length() > 0))
				portalUserPropertyFile = new File(portalHome + File.separator + portalUserResourceFileName);
			// A path built from the portal root that does not exist on disk also falls through to
			// the lookup below.
			if (portalUserPropertyFile == null || !portalUserPropertyFile.exists())
			{
				portalUserPropertyFile = PropertyFile.checkExistence(
					portalUserResourceFileName,
					true,
					desktop);
				if (portalUserPropertyFile == null)
				{
					String msg = registry.getString("propertyFileNotFound.MSG") + " " + portalUserResourceFileName + ".";
					String title = registry.getString("propertyFileNotFound.TITLE");
					MessageBox.post(desktop, msg, title, MessageBox.WARNING);
					return;
				}
			}
			AIFPortal.setPortalUserPropertyFile(portalUserPropertyFile);

		}

		PropertyFile resource = new PropertyFile(
			portalUserPropertyFile.getAbsolutePath());
		resource.setString(inGroupName + ".TITLE", inGroupTitle);
		// The applications key is written with a single space rather than left absent.
		resource.setString(inGroupName + ".APPLICATIONS", " ");
		// The user file's GROUPS list wins; otherwise the registry list is copied with the new
		// name appended, so registry "a,b" plus "c" gives "a,b,c". If neither list exists, GROUPS
		// is not written.
		String groupList = registry.getString("GROUPS");
		String dispGroupList = resource.getString("GROUPS");
		if(dispGroupList != null)
		{
			resource.setString("GROUPS", dispGroupList + "," + inGroupName);
		}else if(groupList != null)
		{
			resource.setString("GROUPS", groupList + "," + inGroupName);
		}

		resource.close();
	}

	/**
	* Removes an existing group from the application dispatcher.
	* @param inGroup The group.
	*/

	public void removeGroup(AIFUIApplicationGroup inGroup)
	{
		String[] updatedGroups = null;
		int omittedIndex = -1;
		AIFUIApplicationGroup group = null;
		Registry desktopRegistry = Registry.getRegistry(this);
		String portalUserResourceFileName = "portal_user.properties";
		File portalUserPropertyFile = AIFPortal.getPortalUserPropertyFile();
		// Unlike registerNewGroup, this lookup does not try IMAN_PORTAL_ROOT.
		if(portalUserPropertyFile == null)
		{

			portalUserPropertyFile = PropertyFile.checkExistence(portalUserResourceFileName,true,desktop);
			if (portalUserPropertyFile == null)
			{
					String msg = desktopRegistry.getString("propertyFileNotFound.MSG") + " " + portalUserResourceFileName + ".";
					String title = desktopRegistry.getString("propertyFileNotFound.TITLE");
					MessageBox.post(desktop, msg, title, MessageBox.WARNING);
					return;
			}
			AIFPortal.setPortalUserPropertyFile(portalUserPropertyFile);

		}
		PropertyFile resource = new PropertyFile(portalUserPropertyFile.getAbsolutePath());
		String[] desktopDisplayGroups = desktopRegistry.getStringArray("GROUPS");
		String[] portalUserDisplayGroups = resource.getStringArray("GROUPS");
		// The user file's list is preferred, else the registry's; the entry is dropped by copying
		// every other index, so ["a","b","c"] without "b" (index 1) becomes ["a","c"]. If the name
		// is in neither list, the method returns without touching the file or the panel.
		if(portalUserDisplayGroups != null)
		{
			for(int i = 0; i < portalUserDisplayGroups.length; i++)
			{
				if(portalUserDisplayGroups[i].equals(inGroup.getGroupName()))
				{
					omittedIndex = i;
				}
			}
			if(omittedIndex == -1)
			{
				return;
			}
			updatedGroups = new String[portalUserDisplayGroups.length - 1];
			int current = 0;
			for(int i = 0; i < portalUserDisplayGroups.length; i++)
			{
				if(i != omittedIndex)
				{
					updatedGroups[current] = portalUserDisplayGroups[i];
					current++;
				}
			}
			resource.setStringArray("GROUPS",updatedGroups);
		}else if(desktopDisplayGroups != null)
		{
			for(int i = 0; i < desktopDisplayGroups.length; i++)
			{
				if(desktopDisplayGroups[i].equals(inGroup.getGroupName()))
				{
					omittedIndex = i;
				}
			}
			if(omittedIndex == -1)
			{
				return;
			}
			updatedGroups = new String[desktopDisplayGroups.length - 1];
			int current = 0;
			for(int i = 0; i < desktopDisplayGroups.length; i++)
			{
				if(i != omittedIndex)
				{
					updatedGroups[current] = desktopDisplayGroups[i];
					current++;
				}
			}
			resource.setStringArray("GROUPS",updatedGroups);
		}
		// These keys are removed even when neither GROUPS list exists.
		resource.removeKey(inGroup.getGroupName() + ".TITLE");
		resource.removeKey(inGroup.getGroupName() + ".APPLICATIONS");
		try
		{
			resource.close();
			remove(inGroup);
			applicationGroups.remove(inGroup);
			// The first remaining group is expanded; if none remain, elementAt(0) throws and the
			// error is posted.
			AIFUIApplicationGroup applicationGroup = (AIFUIApplicationGroup)applicationGroups.elementAt(0);
			expandApplicationGroup(applicationGroup.getGroupName());
		}
		catch (Exception e)
		{
			MessageBox.post(desktop, e);
		}
	}

	/**
	* Returns the current expanded group.
	*/

	public AIFUIApplicationGroup getCurrentGroup()
	{
		return currentGroup;
	}

	/**
	* Returns the number of application groups shown in the dispatcher.
	*/

	public int getNumberOfGroups()
	{
		int number = 0;
		if(applicationGroups != null)
		{
			number = applicationGroups.size();
		}
		return number;
	}

	/**
	* Loads the groups registered in the <code>AIFDetop.properties</code> file.
	*/

	public void loadGroupApplications()
	{
		AIFUIApplicationGroup applicationGroup = null;
		Registry registry = desktop.getRegistry();
		String firstGroup = null;
		// Each name in GROUPS becomes a group component; the first one placed on the panel is
		// expanded afterwards.
		String[] groups = registry.getStringArray("GROUPS");
		if(groups != null)
		{
            AIFAuthenticator authenticator = desktop.getAuthenticator();
            for (int i = 0; i < groups.length; i++)
			{
				applicationGroup = new AIFUIApplicationGroup(desktop, this, groups[i]);
				// With adaptive display on, a group without applications goes into the selection
				// button instead of the panel.
				if (applicationGroup.getApplicationCount() <= 0 && desktop.isAdaptiveApplicationDisplayEnabled())
				{
					if (groupSelectionButton == null)
					{
						groupSelectionButton = new GroupSelectionButton(desktop, this, desktop.getRegistry().getString("more"));
					}
					groupSelectionButton.addGroup(applicationGroup);
				}
				else
				{
					applicationGroups.addElement((Object)applicationGroup);
					add("bottom",applicationGroup);
					if (firstGroup == null)
					{
						firstGroup = groups[i];
					}
					// Unauthorised groups are still added and can still be the first group
					// expanded; they are only hidden.
					if (!authenticator.isApplicationGroupAuthorized(groups[i]))
					{
						applicationGroup.setVisible(false);
					}
				}
			}
			if (firstGroup != null)
			{
				expandApplicationGroup(firstGroup);
			}
			// When every group went into the button, the panel holds no groups, so the
			// ApplicationList cookie is cleared, the button discarded and loading repeated; any
			// exception there is ignored.
			if (groupSelectionButton != null && groupSelectionButton.getGroupsCount() == groups.length)
			{
				try
				{
					Cookie cookieTracker = Cookie.getCookie("ApplicationList", true);
				  cookieTracker.clear();
				  cookieTracker.close();
					remove(groupSelectionButton);
					groupSelectionButton = null;
					loadGroupApplications();
					validate();
					repaint();
				}
				catch (Exception exception)
				{
				}
			}
        }
    }

	/**
	* Reload applications in the dispatcher.
	*/

	public void reloadGroups()
	{
		// Authorisation is checked again for each group; only visible groups are reloaded.
		int groupCount = applicationGroups.size();
		AIFUIApplicationGroup applicationGroup = null;
        AIFAuthenticator authenticator = desktop.getAuthenticator();
        for (int i = 0; i < groupCount; i++)
        {
			applicationGroup = (AIFUIApplicationGroup)applicationGroups.elementAt(i);
			if (!authenticator.isApplicationGroupAuthorized(applicationGroup.getGroupName()))
			{
				applicationGroup.setVisible(false);
			}
			else
			{
				applicationGroup.setVisible(true);
				applicationGroup.reload();
			}
		}
	}

	/**
	* Enables or disables the adaptive application display.
	* @param activate <code>true</code> to enable adaptive aplication display, <code>false</code> to disable.
	*/

	public void toggleAdaptiveApplicationDisplay(boolean activate)
	{
		try
		{
			// The setting is saved to the customer cookie; failures are ignored and the rebuild
			// below still runs.
			Cookie customerCookie = Cookie.getCookie("customer", true);
			if (activate)
			{
				customerCookie.setString("AdaptiveApplicationDisplay", "true");
			}
			else
			{
				customerCookie.setString("AdaptiveApplicationDisplay", "false");
			}
			customerCookie.close();
		}
		catch (Exception exception)
		{
		}
		// The current group is remembered before the rebuild and expanded again by name, since the
		// rebuilt components are new objects with the same names; this requires a group to have
		// been expanded before.
		AIFUIApplicationGroup myGroup = currentGroup;
		removeAll();
		applicationGroups.clear();
		groupSelectionButton = null;
		loadGroupApplications();
		validate();
		repaint();
		expandApplicationGroup(myGroup.getGroupName());
	}

	/**
	* Sets the current Look and Feel.
	*/

	public void updateLookAndFeel()
	{
		// Besides refreshing the Swing tree, the groups are reloaded and the selection button,
		// which is not in applicationGroups, is updated separately.
		SwingUtilities.updateComponentTreeUI(this);
		// only the application groups are reloaded; other children (e.g. the group selection button) are not groups
		int compCount = applicationGroups.size();
		for (int i = 0; i < compCount; i++)
		{
			((AIFUIApplicationGroup)applicationGroups.elementAt(i)).reload();
		}
		if (groupSelectionButton != null)
		{
			groupSelectionButton.updateLookAndFeel();
		}
	}

	/**
	 * Class names containing Explorer, PSE, DefaultAIFUIApplication, PMP or MRM load the given
	 * application's task pane; any other loads the admin pane for a DBA group, or else the
	 * desktop's current application. Exceptions are printed and the pane is still added.
	 */
	public void reload(IMANSession ctx, AbstractAIFUIApplication app)
	{
		mainPanel.removeAll();
		// The preferred size is pinned to the panel's current size before the new pane is added.
		mainPanel.setPreferredSize(new Dimension(getWidth(), getHeight()));
		navigationPane = new AIFDesktopNavigationPane(desktop, ctx);
		String className = app.getClass().getName();

		if(className.indexOf("Explorer") < 0 && className.indexOf("PSE") < 0 &&
		   className.indexOf("DefaultAIFUIApplication") < 0 && className.indexOf("PMP") < 0 && className.indexOf("MRM") < 0)
		{
			try
			{
				if (ctx.getGroup().isDBA())
				{
					navigationPane .loadApplicationTaskPane("adminApplication");
				}
				else
				{
					if(desktop.getCurrentApplication() != null)
						navigationPane.loadApplicationTaskPane(desktop.getCurrentApplication());
				}
			}catch(Exception e)
			{
				e.printStackTrace();
			}

		}
		else
		{
			navigationPane.loadApplicationTaskPane(app);
		}
		mainPanel.add("unbound.bind", navigationPane);
		add("unbound.bind.center.center", mainPanel);
		validate();
		repaint();
	}

	/**
	 * With a plain session, a task pane is loaded only for class names containing
	 * DefaultAIFUIApplication; otherwise the new pane is left empty.
	 */
	public void reload(AbstractAIFSession ctx, AbstractAIFUIApplication app)
	{
		mainPanel.removeAll();
		mainPanel.setPreferredSize(new Dimension(getWidth(), getHeight()));
		navigationPane = new AIFDesktopNavigationPane(desktop);
		String className = app.getClass().getName();
		if(className.indexOf("DefaultAIFUIApplication") >= 0)
		{
	    	navigationPane.loadApplicationTaskPane(app);
	 	}
		mainPanel.add("unbound.bind", navigationPane);
		add("unbound.bind.center.center", mainPanel);
    	validate();
    	repaint();
	 }


	public AIFUIApplicationGroup getGroupNamed(String groupName)
	{
		AIFUIApplicationGroup foundGroup = null;
		if(applicationGroups != null)
		{
			// Returns the first group whose name matches exactly, or null when none does.
			for(AIFUIApplicationGroup group : (Vector<AIFUIApplicationGroup>)applicationGroups)
			{
				if(group.getGroupName().equals(groupName))
				{
					return group;
				}
			}
		}
		return foundGroup;
	}
}

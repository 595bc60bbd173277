package com.velnerix.aif.navigationpane;

import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;

import javax.swing.JPanel;

/**
 * PrimaryApplicationsPanel is a panel that contains the primary set of 
 * applications.
 */
public class PrimaryApplicationsPanel extends JPanel {
	/**
	 * Registry key for the list of primary applications; getKey() returns it and can be
	 * overridden.
	 */
	public static final String PRIMARY_APPLICATIONS_KEY = "NavPanePrimaryApplications";
	
	// Set of primary applications
	private ApplicationListHelper applications = null;
	
	// Pointer to the containing navigation pane
	private AIFDesktopNavigationPane navigationPane = null;
	
	/**
	 * Default constructor 
	 * @param desktopNavigationPane DesktopNavigationPane that is to contain this panel
	 */
	public PrimaryApplicationsPanel(AIFDesktopNavigationPane desktopNavigationPane) {
		super(new VerticalLayout(0, 0, 0, 0, 0));
		this.navigationPane = desktopNavigationPane;
		
		// Applications load during construction, so the desktop and session must already be
		// available from the navigation pane.
		init();
	}
	
	/**
	 * load the primary application panel with initial set of applications
	 * by reading the registry and loading the applications specified there
	 */
	protected void loadApplications(IMANSession session) {
		
		int showICM = 0;
		int showAdmin = 0;
		int showMPP = 0;
		Registry reg = Registry.getRegistry("com.velnerix.aif.navigationpane.navigationpane");
		String[] apps = reg.getStringArray(getKey());
		
		String[] adminApps = reg.getStringArray("ExpressAdministrator.APPLICATIONS",",");
		
		for (int k=0;k<adminApps.length;k++)
		{
			if (session!=null && session.isLoggedIn() && adminApps[k].equals("com.velnerix.iman.classification.icadmin.ICAAdminApplication"))
			{
				// local flag, never read
				int showClassificationAdmin = 1;
			}
		}
		try
		{
			// Members of a DBA group get the admin button, which is appended after all others.
			if (session!=null && session.isLoggedIn() && session.getGroup().isDBA())
			{
				showAdmin = 1;			
			}
				
			if (session!=null && session.isLoggedIn())
			{
				String groupName = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site,"manufacturingGroup");

				// The user's group full name must equal the preference value exactly. A null
				// preference leaves showMPP at 0.
				if (session.getGroup().getFullName().equals(groupName))
				{
					showMPP = 1;
				}
			}
		}
		catch (Exception ex)
		{
			// Flags set before the failure stay set. For example, if the DBA check passed and the
			// preference lookup throws, admin is shown and MPP is not.
			ex.printStackTrace();
		}
		
		
		boolean iCMApplicationIschecked = false;
		if (apps!=null && apps.length>0)
		{
			for (int i=0;i<apps.length;i++)
			{			
	                // All registry entries except these three are always listed. The three appear
	                // only for the manufacturing group.
	                if (!(apps[i].equals("com.velnerix.cme.pmp.PMPApplication") || 
	                		apps[i].equals("com.velnerix.cme.mrm.MRMApplication")||
	                		apps[i].equals("com.velnerix.iman.classification.icm.ICMApplication")
	                		))
	                {
	                	ApplicationNavigationButton button = 
	                		new ApplicationNavigationButton(apps[i], navigationPane.getDesktop());
	                	new DropTarget(button, DnDConstants.ACTION_COPY_OR_MOVE, navigationPane.getDesktop());
	                	applications.addPair(button.getActionCommand(), button);
	                }
	                else
	                {
	                	if (showMPP==1)
	                	{
	                		ApplicationNavigationButton button = 
		                		new ApplicationNavigationButton(apps[i], navigationPane.getDesktop());
		                	new DropTarget(button, DnDConstants.ACTION_COPY_OR_MOVE, navigationPane.getDesktop());
		                	applications.addPair(button.getActionCommand(), button);
		                	// Records that ICM is already listed so the ShowClassification step
		                	// does not add a second button.
		                	if (apps[i].equals("com.velnerix.iman.classification.icm.ICMApplication"))
		                	{
		                		iCMApplicationIschecked = true;
		                	}
	                	}
	                }
	        }
		}
		// show classification application if ShowClassification is 'yes' and it was not added above
		if (session!=null && session.isLoggedIn())
		{
			try
			{
				String showClassification = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site,"ShowClassification");
				// Matched case-insensitively. ICM is then appended after the registry
				// applications.
				if (showClassification != null && showClassification.equalsIgnoreCase("yes"))
				{		
					if (iCMApplicationIschecked == false)
					{
						ApplicationNavigationButton button = 
	                		new ApplicationNavigationButton("com.velnerix.iman.classification.icm.ICMApplication", navigationPane.getDesktop());
	                	new DropTarget(button, DnDConstants.ACTION_COPY_OR_MOVE, navigationPane.getDesktop());
	                	applications.addPair(button.getActionCommand(), button);
					}
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		
		// Admin Application
		if (showAdmin==1)
		{
			ApplicationNavigationButton button = 
        		new ApplicationNavigationButton("adminApplication", navigationPane.getDesktop());
        	new DropTarget(button, DnDConstants.ACTION_COPY_OR_MOVE, navigationPane.getDesktop());
        	applications.addPair(button.getActionCommand(), button);
		}
		
		load();
	}
	
	/**
	 * Loads the primary application panel and ensures that it is repainted
	 */
	public void load() {
		// load() adds without removing anything first, so rebuilding an existing panel has to go
		// through reload().
		for (int i = applications.size() - 1; i >= 0; i--) 
			this.add("bottom.bind", applications.get(i));
		
		validate();
		repaint();		
	}
	
	/**
	 * Deletes all applications in the panel and reloads the primary application panel
	 *
	 */
	public void reload() {
		this.removeAll();
		load();
	}
	
	/**
	 * Adds an application to the primary application panel at position 2
	 * 
	 * @param appName name of application to add
	 */
	public void addApplication(String appName) {
		// Without a position, the application goes to index 2.
		addApplication(appName, 2);
	}
	
	/**
	 * Adds an application to the primary application panel with the specified position
	 * 
	 * @param appName name of application to add
	 * @param pos position of the application in the primary application panel
	 */	
	public void addApplication(String appName, int pos) {
		// A name already present is ignored and no reload happens.
		if (!applications.containsKey(appName)) {
			ApplicationNavigationButton button = 
        		new ApplicationNavigationButton(appName, navigationPane.getDesktop());
			applications.addPair(button.getActionCommand(), button, pos);
			reload();
		}
	}
	
	/**
	 * Removes the specified application from the primary application panel
	 * 
	 * @param appName name of the application to remove
	 */
	public void removeApplication(String appName) {
		if (applications.containsKey(appName))
			applications.remove(appName);
		
		// Reloads even when nothing was removed.
		reload();
	}
	
	/** 
	 * Gets the applications as an array of strings
	 * 
	 * @return String[] application panel keys containing the application names
	 */
	public String[] getApplications() {
		// The keys are the buttons' action commands, the same keys used by containsKey and remove.
		return (applications.getKeys());
	}

	/**
	 * Gets the key to this primary applications panel
	 *
	 * @return String key
	 */
	protected String getKey() {
		return (PRIMARY_APPLICATIONS_KEY);
	}
	
	/** 
	 * Gets the last application of the panel without removing it
	 * 
	 * @return String name of the last application
	 */
	public String popApplication() {
		// With no applications, this asks for index -1.
		return (applications.get(applications.size()-1).getActionCommand());
	}
	
	/**
	 * Performs initialization for this application navigation panel
	 *
	 */
	private void init() {
		setOpaque(false);
		// Must exist before loadApplications() fills it.
		applications = new ApplicationListHelper();
		
		loadApplications(navigationPane.getSession());
	}
}

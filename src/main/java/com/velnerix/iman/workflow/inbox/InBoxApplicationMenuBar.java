/*
 * Extends the generic application menu bar with inbox entries: the constructor fetches the
 * registry, then edits the View, Tools and File menus and finally inserts a new Actions menu. The
 * string constants are the action keys handed to addMenuItem and related calls. The File and Tools
 * changes depend on two session preferences and on whether the subscription manager service is
 * enabled, so the finished menus can differ from one session to the next.
 */
package com.velnerix.iman.workflow.inbox;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.common.GenericIMANApplicationMenuBar;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import javax.swing.JMenu;

/**
 * This class is responsible for initializing the required menu items and
 * menus in the InBox application.
 */
public class InBoxApplicationMenuBar extends GenericIMANApplicationMenuBar
{
	public static final String EDIT_MENU = "editMenu";
	public static final String VIEW_MENU = "viewMenu";
	public static final String GO_MENU = "goMenu";

	public static final String ACTIONS_MENU = "actionsMenu";
	public static final String TOOLS_MENU = "toolsMenu";

	public static final String VIEW_EFFECTIVITY_ACTION = "viewEffectivityAction";
	public static final String TASK_PROPERTIES_ACTION = "taskPropertiesAction";

	public static final String ASSIGN_ACTION = "assignAction";
	public static final String START_ACTION = "startAction";
	public static final String COMPLETE_ACTION = "completeAction";
	public static final String SUSPEND_ACTION = "suspendAction";
	public static final String RESUME_ACTION = "resumeAction";
	public static final String SKIP_ACTION = "skipAction";
	public static final String UNDO_ACTION = "undoAction";
	public static final String PERFORM_ACTION = "performAction";
	public static final String STANDIN_ACTION = "standinAction";
	public static final String OUT_OF_OFFICE_ACTION = "outOfOfficeAction";
	public static final String WS_EDIT_ACTION = "surrogateEditAction";
	public static final String RESOURCE_POOL_ACTION = "resourcePoolAction";
	public static final String SUBSCRIBE_ACTION = "subscribeAction";

	public static final String SUBSCRIPTION_MANAGER_ACTION = "submanAction";
	public static final String REMOTE_INBOX_ACTION = "remoteInboxAction";

	
	private AbstractAIFUIApplication app;

	private Registry registry;
	

	public InBoxApplicationMenuBar(AbstractAIFUIApplication paramAbstractAIFUIApplication)
	{
		super(paramAbstractAIFUIApplication);

		// Only this class assigns registry, so the lookup always runs here; it must happen before
		// addActionsMenu, which reads the Actions label and mnemonic from it.
		if(registry == null)
		{
			registry = Registry.getRegistry(this);
		}

		// app must be set before manipulateToolsMenu, which takes the session from it;
		// manipulateFileMenu uses the inherited application reference instead.
		app = paramAbstractAIFUIApplication;
		
		// Tools is edited before File, and the Actions menu is built last and inserted at bar
		// position 4.
		manipulateViewMenu();
		manipulateToolsMenu();
		manipulateFileMenu();
		addActionsMenu();
	}

	/**
	 * this method manipulates File menu items (adding separators, and child menus)
	 */
	private void manipulateFileMenu()
	{
		// Each flag becomes true only when its preference text equals "true" in any letter case; a
		// lookup that throws leaves its string at the "false" default, so the matching item is not
		// added.
		boolean				isUgPrefOn = false;
		boolean				isPvPrefOn = false;
		String				ugPref = "false";
		String				pvPref = "false";
		JMenu 				menu2Reorder = findMenu("fileMenu");
		IMANPreferenceService	preference = null;

		try
		{
            preference = ((IMANSession) application.getSession()).
                                            getPreferenceService();
            ugPref = preference.getString(IMANPreferenceService.IMAN_preference_all, 
                                            "IMAN_show_open_in_ug_button");
            pvPref = preference.getString(IMANPreferenceService.IMAN_preference_all,
                                            "IMAN_show_open_in_pv_button");
		}
		catch (Exception e) {/* ignore */}
		
		if (pvPref.equalsIgnoreCase ("true"))
			isPvPrefOn = true;

		if (ugPref.equalsIgnoreCase ("true"))
			isUgPrefOn = true;

		// to maintain proper order
		if (isPvPrefOn)
			addMenuItemAfter (menu2Reorder, "openInPVAction", "openAsAction");
		if (isUgPrefOn)
			addMenuItemAfter (menu2Reorder, "openInUGAction", "openAsAction");

		// The separator call comes after both item calls and runs only when at least one open-in
		// item was added.
		if (isPvPrefOn || isUgPrefOn)
			addSeparatorAfter (menu2Reorder, "openAsAction");

	}

	/**
	 * this method adds the task properties item to the View menu
	 */
	protected void manipulateViewMenu()
	{
		addMenuItem(findMenu(VIEW_MENU), TASK_PROPERTIES_ACTION, 6); // this one takes on order #7
	}

	protected void addActionsMenu()
	{
		// The label comes from the registry, with 'A' as the fallback mnemonic, and the action
		// command is set to ACTIONS_MENU.
		JMenu actionsMenu = new JMenu(registry.getString("actionsMenu.NAME"));
		actionsMenu.setMnemonic(registry.getChar("actionsMenu.MNEMONIC", 'A'));
		actionsMenu.setActionCommand(ACTIONS_MENU);

		addMenuItem(actionsMenu, PERFORM_ACTION);
		addMenuItem(actionsMenu, ASSIGN_ACTION);
		addMenuItem(actionsMenu, START_ACTION);
		addMenuItem(actionsMenu, COMPLETE_ACTION);
		addMenuItem(actionsMenu, SUSPEND_ACTION);
		addMenuItem(actionsMenu, RESUME_ACTION);
		addMenuItem(actionsMenu, SKIP_ACTION);
		addMenuItem(actionsMenu, UNDO_ACTION);
		addMenuItem(actionsMenu, STANDIN_ACTION);

		// Inserted at position 4 rather than appended, so it sits among the menus the base class
		// already built.
		add(actionsMenu, 4);
	}

	protected void manipulateToolsMenu()
	{
		JMenu toolsMenu = findMenu("toolsMenu");
		// The separator divides the inherited Tools entries from the inbox entries appended below
		// it.
		toolsMenu.addSeparator();

		addMenuItem(toolsMenu, OUT_OF_OFFICE_ACTION);
		addMenuItem(toolsMenu, WS_EDIT_ACTION);
		addMenuItem(toolsMenu, RESOURCE_POOL_ACTION);
		addMenuItem(toolsMenu, REMOTE_INBOX_ACTION);

		IMANSession sess = (IMANSession)app.getSession();
		try
		{
			// Both subscription items are added only when the session's subscription manager
			// service reports enabled; if the check throws, the error is shown in a message box
			// and printed, and the menu keeps the items already added.
			if(sess.getSubscriptionManagerService().isEnabled())
			{
				addMenuItem(toolsMenu, SUBSCRIBE_ACTION);
				addMenuItem(toolsMenu, SUBSCRIPTION_MANAGER_ACTION);
			}
		}
		catch (Exception ex)
		{
			MessageBox.post(ex);
            ex.printStackTrace();
		}
	}
}

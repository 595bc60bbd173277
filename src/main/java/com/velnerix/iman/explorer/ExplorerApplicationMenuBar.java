/*
 * Builds the explorer's menu bar on top of the generic application menu bar. The constructor edits
 * the view, tools and file menus, inserts a workflow actions menu, and then lets registered
 * add-ons extend the bar. Workflow-related items and the actions menu are collected in
 * workflowMenus, so setWorkflowEnabled can show or hide them as a group and isWorkflowEnabed can
 * report their state. Optional file-menu entries depend on session preferences and on the interop
 * service. The bar copies its workflow visibility from the application's own menu bar when that
 * bar is an explorer menu bar.
 */
package com.velnerix.iman.explorer;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.UIAddonHelper;
import com.velnerix.iman.common.GenericIMANApplicationMenuBar;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Event;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * This is the main menu bar for the explorer application. It adds in a few new menus
 * that would not show up on the default imaninfomation office application menubar.
 */
public class ExplorerApplicationMenuBar extends GenericIMANApplicationMenuBar
{
    /**
     * Action-command keys handed to findMenu and addMenuItem to locate menus and create items from
     * registry-defined actions; ACTIONS_MENU also becomes the actions menu's action command.
     */
    public static final String EDIT_MENU = "editMenu";
    public static final String VIEW_MENU = "viewMenu";
    public static final String GO_MENU = "goMenu";
    public static final String ACTIONS_MENU = "actionsMenu";
    public static final String TOOLS_MENU = "toolsMenu";
    public static final String WORKFLOW_SURROGATE_MENU = "workflowSurrogateMenu";
    public static final String VIEW_EFFECTIVITY_ACTION = "viewEffectivityAction";
    public static final String VIEW_AUDIT_FILE_ACTION = "viewAuditFileAction";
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
    public static final String BASELINE_ACTION = "BaselineAction";
    public static final String VALIDATE_ACTION = "ValidationAction";
    public static final String OUT_OF_OFFICE_ACTION = "outOfOfficeAction";
    public static final String RESOURCE_POOL_ACTION = "resourcePoolAction";
    public static final String SUBSCRIBE_ACTION = "subscribeAction";
    public static final String SUBSCRIPTION_MANAGER_ACTION = "submanAction";
    public static final String REMOTE_INBOX_ACTION = "remoteInboxAction";
    public static final String WS_EDIT_ACTION = "surrogateEditAction";


    /**
     * Add-on key passed to UIAddonHelper.addOn after the built-in menus are in place, so add-ons
     * receive the finished bar to extend.
     */
    public static final String EXPLORER_MENUBAR_ADDON = "com.velnerix.iman.explorer.ExplorerApplicationMenuBar.ADDON";
    /**
     * The application this bar serves; its session drives the tools-menu subscription items, and
     * its application menu bar supplies the initial workflow visibility.
     */
    protected AbstractAIFUIApplication app;

    // Collection of menus or menu items that are hidden if workflow is disabled
    // and shown if workflow is enabled.
    protected Vector workflowMenus = new Vector();

    /**
     * Registry for this class's strings such as menu names and mnemonics; the manipulate methods
     * read labels from it, so it must be set before they run.
     */
    protected Registry registry;

    public ExplorerApplicationMenuBar(AbstractAIFUIApplication app)
    {
        super(app);

        // Fetched only if still unset after the superclass constructor, and before any manipulate
        // method, each of which may read strings from it.
        if (registry == null)
        {
            registry = Registry.getRegistry(this);
        }

        this.app = app;
        // Order matters for isWorkflowEnabed: the view menu's task-properties item is added first,
        // so it becomes element 0 of workflowMenus and stands for the whole group's state.
        manipulateViewMenu();
        manipulateToolsMenu();
        manipulateFileMenu();
        addActionsMenu();
        UIAddonHelper.addOn(this, app, EXPLORER_MENUBAR_ADDON);

        // Workflow items follow the visibility they have in the application menu bar.
        JMenuBar appMenu = app.getApplicationMenuBar();
        // Reads element 0 of the other explorer bar's workflowMenus, so this bar starts with the
        // same visibility as the application's own bar.
        if (appMenu instanceof ExplorerApplicationMenuBar)
        {
            setWorkflowEnabled(((ExplorerApplicationMenuBar)appMenu).isWorkflowEnabed());
        }
        else
        {
            // Workflow is set disabled if the application menu bar is not an explorer menu bar.
            setWorkflowEnabled(false);
        }
    }

    /**
     * Adds optional open-in entries to the file menu and, outside restricted mode, a block of
     * new-object entries with a Connection submenu to the file-new menu.
     */
    protected void manipulateFileMenu()
    {
        JMenu menu = findMenu("fileMenu");
        // Stays null if the session or its preference service cannot be obtained; every preference
        // check below then yields false, so no optional entries are added.
        IMANPreferenceService pfs = null;

        try
        {
            pfs = ((IMANSession)application.getSession()).getPreferenceService();
        }
        catch (Exception ex)
        { }

        boolean showPV = pfs == null ? false : pfs.isTrue(IMANPreferenceService.IMAN_preference_all, "IMAN_show_open_in_pv_button", "true");
        boolean showUG = pfs == null ? false : pfs.isTrue(IMANPreferenceService.IMAN_preference_all, "IMAN_show_open_in_ug_button", "true");
        boolean showVMU = pfs == null ? false : pfs.isTrue(IMANPreferenceService.IMAN_preference_all, "IMAN_show_open_in_vmu_button", "true");
        boolean validVMU=false;

        try
        {
            // Any failure while querying the interop service leaves validVMU false, which keeps
            // the VMU entry out even when its preference is on.
            validVMU = ((IMANSession)application.getSession()).getInteropService().isValidInteropVersion("VMU");
        }
        catch (Exception e)
        {
        }


        // All three optional entries are anchored on openAsAction, and the separator is also
        // placed after openAsAction once at least one of them has been added.
        if( showVMU && validVMU) {
            addMenuItemAfter(menu, "openInVMUAction", "openAsAction");
        }

        if (showPV)
        {
            addMenuItemAfter(menu, "openInPVAction", "openAsAction");
        }

        if (showUG)
        {
            addMenuItemAfter(menu, "openInUGAction", "openAsAction");
        }

        if (showPV || (showVMU && validVMU) || showUG)
        {
            addSeparatorAfter(menu, "openAsAction");

        }
        //------------------------------------------------------------------------

        JMenu fileNew = findMenu("fileNewMenu");

        // do not add anything here for Restricted Mode.
        if(!application.getAIFPortal().getAuthenticator().isRestrictedMode())
        {
            // Each new entry is anchored on an existing action, and later entries chain off ones
            // just added (newPVariableAction follows newInterfaceGDEAction), so these calls must
            // keep this order.
            addMenuItemAfter(fileNew, "newGDEAction", "newAlternateIdAction");
            addMenuItemAfter(fileNew, "newInterfaceGDEAction", "newWorkContextAction");
            addMenuItemAfter(fileNew, "newPVariableAction", "newInterfaceGDEAction");

            // The submenu's label string is reused below as the anchor for newSignalAction, so
            // both places must use the same registry key.
            JMenu connectionMenu = new JMenu(registry.getString("Connection"));
            // add menu after new pvariable
            fileNew.add(connectionMenu, 13);

            addMenuItemAfter(connectionMenu, "newPSConnectionAction", "newPVariableAction");
            connectionMenu.addSeparator();

            addMenuItemAfter(fileNew, "newGDELinkAction", "newPSConnectionAction");

            addMenuItemAfter(fileNew, "newSignalAction", registry.getString("Connection"));

            // Separators are inserted in ascending index order; each insertion shifts the later
            // items down by one, so index 12 already counts the separator placed at 7.
            fileNew.insertSeparator(7);
            fileNew.insertSeparator(12);
            fileNew.insertSeparator(17);

            // The CAE entry depends on its own preference, while newCAEItemAction below is added
            // in every non-restricted session and gets Ctrl+E as its accelerator.
            boolean enableCAE = pfs == null ? false : pfs.isTrue(IMANPreferenceService.IMAN_preference_all, "CAE_enable_ase_application", "true");
            if (enableCAE)
            {
                addMenuItem(fileNew, "newCAEAction");
            }
            JMenuItem newItemCAE = addMenuItem(fileNew, "newCAEItemAction");
            newItemCAE.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, Event.CTRL_MASK));
        }
    }

    /**
     * Inserts the task-properties item at position 6 of the view menu and registers it as a
     * workflow item; as the first entry in workflowMenus, its visibility is what isWorkflowEnabed
     * reports.
     */
    protected void manipulateViewMenu()
    {
        JMenu menu = findMenu(VIEW_MENU);
        workflowMenus.add(addMenuItem(menu, TASK_PROPERTIES_ACTION, 6));
    }

    /**
     * Creates an actions menu filled with the workflow actions. It is hidden if workflow is disabled.
     */
    protected void addActionsMenu()
    {
        // The menu is registered as a workflow item before it is filled, so hiding workflow hides
        // the whole actions menu rather than each item. It is inserted at index 4 of the menu bar,
        // with mnemonic 'A' when the registry has none.
        JMenu actionsMenu = new JMenu(registry.getString("actionsMenu.NAME"));
        workflowMenus.add(actionsMenu);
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
        add(actionsMenu, 4);
    }


    /**
     * Manipulates the tools menu and adds the baseline, validation, workflow, resource pool,
     * remote inbox and subscription menu items.
     */
    protected void manipulateToolsMenu()
    {
        // Only the out-of-office and surrogate-edit items join workflowMenus; the other tools
        // items stay visible whatever the workflow state.
        JMenu menu = findMenu(TOOLS_MENU);
        menu.addSeparator();

        addMenuItem(menu, BASELINE_ACTION);
        addMenuItem(menu, VALIDATE_ACTION);

         workflowMenus.add(addMenuItem(menu, OUT_OF_OFFICE_ACTION));
         workflowMenus.add(addMenuItem(menu, WS_EDIT_ACTION));

        addMenuItem(menu, RESOURCE_POOL_ACTION);
        addMenuItem(menu, REMOTE_INBOX_ACTION);

        com.velnerix.iman.kernel.IMANSession session = (com.velnerix.iman.kernel.IMANSession)app.getSession();
        // With subscriptions enabled, the subscribe item, the refresh-notify item (if refresh
        // notify is enabled) and the subscription manager are added; with subscriptions disabled,
        // only the refresh-notify item can appear. Any exception is shown in a message box, and
        // the remaining items below are still added.
        try
        {
            boolean isRefreshNotifyEnabled = session.isRefreshNotifyEnabled(false);
            if (session.getSubscriptionManagerService().isEnabled())
            {
                addMenuItem(menu, SUBSCRIBE_ACTION);
                if (isRefreshNotifyEnabled)
                    addMenuItem(menu, "subscribeRefreshNotifyAction");
                addMenuItem(menu, SUBSCRIPTION_MANAGER_ACTION);
            }
            else if (isRefreshNotifyEnabled)
            {
                addMenuItem(menu, "subscribeRefreshNotifyAction");
            }
        }
        catch (Exception ex)
        {
            MessageBox.post(AbstractAIFDialog.getParentFrame(this), ex);
        }

        // Both items are added to the menu but kept invisible.
        JMenuItem menuItem = addMenuItem(menu, "addComponentAction");
        menuItem.setVisible(false);
        menuItem = addMenuItem(menu, "addPartToProductAction");
        menuItem.setVisible(false);
    }

    /**
     * Shows or hides every registered workflow menu or item; the loop direction has no effect on
     * the result.
     */
    public void setWorkflowEnabled(boolean status)
    {
        for (int i = workflowMenus.size() - 1; i >= 0; --i)
        {
            ((JComponent)workflowMenus.elementAt(i)).setVisible(status);
        }
    }

    /**
     * Reports the visibility of the first registered item, the view menu's task-properties entry;
     * with no items registered it returns false.
     */
    public boolean isWorkflowEnabed()
    {
        boolean ret = false;
        if (workflowMenus != null && !workflowMenus.isEmpty())
        {
            ret = ((JComponent)workflowMenus.elementAt(0)).isVisible();
        }

        return ret;
    }
}

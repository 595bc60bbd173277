package com.velnerix.iman.workflow.common;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.AbstractAIFUIPopupMenu;
import com.velnerix.iman.commands.audit.AuditMenu;
import com.velnerix.iman.commandsuppression.CommandSuppressionSuppressor;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

import javax.swing.JMenu;
import javax.swing.JPanel;

/**
 * TaskFlowNodePopupMenu
 * 
 * Represents specialized popup menu for use with TaskFlowNode.
 * 
 * Menu items include: Copy, Task Properties, Properties, Audit, Actions
 * sub menu, and Go Up/Down/Top level.
 * 
 * @see AbstractAIFUIPopupMenu
 * @see TaskFlowNode
 */
public class TaskFlowNodePopupMenu extends AbstractAIFUIPopupMenu
{
    /** command name in registry for Copy menu item
     */
    public static final String COPY_ACTION = "copyAction";

    /** command name in registry for Task Properties menu item
     */
    public static final String TASK_PROPERTIES_ACTION = "taskPropertiesAction";
    
    /** command name in registry for Properties menu item
     */
    public static final String PROPERTIES_ACTION = "propertiesAction"; 
    
    /** command name in registry for audit menu item
     */
    public static final String AUDIT_ACTION = "auditAction";        
    
    /** command name in registry for Actions menu item
     */
    public static final String ACTIONS_MENU = "actionsMenu";

    /** command name in registry for Assign menu item
     */
    public static final String ASSIGN_ACTION = "assignAction";

    /** command name in registry for Start menu item
     */
    public static final String START_ACTION = "startAction";

    /** command name in registry for Complete menu item
     */
    public static final String COMPLETE_ACTION = "completeAction";

    /** command name in registry for Suspend menu item
     */
    public static final String SUSPEND_ACTION = "suspendAction";

    /** command name in registry for Resume menu item
     */
    public static final String RESUME_ACTION = "resumeAction";

    /** command name in registry for Skip menu item
     */
    public static final String SKIP_ACTION = "skipAction";

    /** command name in registry for Undo menu item
     */
    public static final String UNDO_ACTION = "undoAction";
    
    /** Perform Action key in registry.
     */
    public static final String PERFORM_ACTION = "performAction";
    
    /** command name in registry for Go Up A Level menu item
     */
    public static final String GO_UP_ACTION = "goUpALevelAction";

    /** command name in registry for Go Down A Level menu item
     */
    public static final String GO_DOWN_ACTION = "goDownALevelAction";

    /** command name in registry for Go Top Level menu item
     */
    public static final String GO_TOP_ACTION = "goTopLevelAction";    
    
    public TaskFlowNodePopupMenu(AbstractAIFUIApplication app)
    {
        super(app);
    }
    
    public TaskFlowNodePopupMenu(JPanel thePanel)
    {
        super(thePanel);
    }
    
    public TaskFlowNodePopupMenu(AbstractAIFUIApplication app,
                                           Registry theRegistry)
    {
        super(app, theRegistry);
    }
    
    public TaskFlowNodePopupMenu(JPanel thePanel,
                                           Registry theRegistry)
    {
        super(thePanel, theRegistry);
    }    
    
    /** Adds menu items to this menu.
     */    
    protected void initialize()
    {
         // Copy is the only edit command offered on a task node.
         addMenuItem(COPY_ACTION);
         addSeparator();
         addMenuItem(TASK_PROPERTIES_ACTION);
         addMenuItem(PROPERTIES_ACTION);
         addAuditMenu();
         addSeparator();
         addActionsMenu();
         addSeparator();
         addMenuItem(GO_UP_ACTION);
         addMenuItem(GO_DOWN_ACTION);
         addMenuItem(GO_TOP_ACTION);
        
    }    

    /** Adds the audit menu, or the audit file menu item when the audit
     * manager is not on, to this menu.
     */    
    protected void addAuditMenu()
    {
        // Any failure reading the preference is treated as "OFF", so the single audit file item is
        // shown.
        String auditManager = null;
        IMANSession session = (IMANSession)application.getSession();
        try
        {
            auditManager = session.getPreferenceService().getString(
                IMANPreferenceService.IMAN_preference_site, "IMAN_audit_manager");
        }
        catch(Exception ex)
        {
            // default value used
            auditManager = "OFF";
        }        
        // The comparison ignores case, so "on" also enables the full audit menu. Any other value
        // gives the single audit file item.
        if (auditManager.equalsIgnoreCase("ON"))
        {
            JMenu auditMenu = new AuditMenu(this, session);
            add(auditMenu);
        }
        else
        {
            // The single item takes its label from "auditMenu.NAME", so it reads the same as the
            // submenu would.
            addMenuItem("auditFileAction").setText(
                                  registry.getString("auditMenu.NAME"));
        }
    }
    
    /** Adds the Actions menu to this menu.
     * Menu items in this menu are similar to a context menu.
     */
    protected void addActionsMenu()
    {
        JMenu actionsMenu =
            new JMenu(registry.getString(ACTIONS_MENU + ".NAME"));
        // The mnemonic falls back to 'A' when the registry has no entry.
        actionsMenu.setMnemonic(registry.getChar(
                     ACTIONS_MENU + ".MNEMONIC",
                     'A'));
        actionsMenu.setActionCommand(ACTIONS_MENU);                
        // This is the same command string the node button sends on a left press, so the menu item
        // and the click run the same action.
        addMenuItem(actionsMenu, PERFORM_ACTION);
        addMenuItem(actionsMenu, ASSIGN_ACTION);
        addMenuItem(actionsMenu, START_ACTION);
        addMenuItem(actionsMenu, COMPLETE_ACTION);
        addMenuItem(actionsMenu, SUSPEND_ACTION);
        addMenuItem(actionsMenu, RESUME_ACTION);
        addMenuItem(actionsMenu, SKIP_ACTION);
        addMenuItem(actionsMenu, UNDO_ACTION);
        add(actionsMenu);
    }
    /**
     * Suppresses the application's suppressed commands in this menu.
     */
    public void addNotify()
    {

        // Suppression failures are swallowed so the menu still opens. Packing afterwards sizes the
        // popup to the items that remain.
        super.addNotify();
        try
        {
            CommandSuppressionSuppressor.suppressCommands(
                (AbstractIMANApplication)application,
                this);
        }
        catch(Exception e)
        {
            // ignore error, do nothing
        }
      
        // packed once the popup is shown: packing it while it is being added shows it anew without end
        javax.swing.SwingUtilities.invokeLater(new Runnable() { public void run() { pack(); } });
    }
}

package com.velnerix.iman.workflow.common;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.AbstractAIFUIPopupMenu;
import com.velnerix.iman.commandsuppression.CommandSuppressionSuppressor;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.workflow.processdesigner.ProcessDesignerApplicationPanel;
import com.velnerix.util.Registry;

import javax.swing.JPanel;

/**
 * Popup menu for a task definition flow node. Cut, Copy, Paste and Delete are offered only to a
 * DBA. Task properties and level navigation are offered to everyone.
 */
public class TaskDefinitionFlowNodePopupMenu extends AbstractAIFUIPopupMenu
{
    /** command name in registry for Cut menu item
     */
    public static final String CUT_ACTION = "cutAction";
            
    public static final String COPY_ACTION = "copyAction"; 
    public static final String PASTE_ACTION = "pasteAction"; 
    public static final String DELETE_ACTION = "deleteAction"; 
    
    /** command name in registry for Task Properties menu item
     */
    public static final String TASK_PROPERTIES_ACTION = "taskPropertiesAction";
    
    /** command name in registry for Go Up A Level menu item
     */
    public static final String GO_UP_ACTION = "goUpALevelAction";

    /** command name in registry for Go Down A Level menu item
     */
    public static final String GO_DOWN_ACTION = "goDownALevelAction";

    /** command name in registry for Go Top Level menu item
     */
    public static final String GO_TOP_ACTION = "goTopLevelAction";    
    
    public TaskDefinitionFlowNodePopupMenu(AbstractAIFUIApplication app)
    {
        super(app);
    }
    
    public TaskDefinitionFlowNodePopupMenu(JPanel thePanel)
    {
        super(thePanel);
    }
    
    public TaskDefinitionFlowNodePopupMenu(AbstractAIFUIApplication app,
                                           Registry theRegistry)
    {
        super(app, theRegistry);
    }
    
    public TaskDefinitionFlowNodePopupMenu(JPanel thePanel,
                                           Registry theRegistry)
    {
        super(thePanel, theRegistry);
    }    
    /** Adds menu items to this menu.
     * 
     */
    protected void initialize()
    {
         // The edit entries come first with their own separator, so the remaining items keep the
         // same order with or without them.
         if (ProcessDesignerApplicationPanel.isDBA())
         {
            addEditMenuEntries();
         }
         addMenuItem(TASK_PROPERTIES_ACTION);
         addSeparator();
         addMenuItem(GO_UP_ACTION);
         addMenuItem(GO_DOWN_ACTION);
         addMenuItem(GO_TOP_ACTION);
    }
    
    /** Adds Cut, Copy, Paste and Delete menu items and a separator to this menu.
     */    
    private void addEditMenuEntries()
    {
        addMenuItem(CUT_ACTION);
        addMenuItem(COPY_ACTION);
        addMenuItem(PASTE_ACTION);
        addMenuItem(DELETE_ACTION);
        addSeparator();
    }
    
    /**
     * Suppresses the application's suppressed commands in this menu.
     */
    public void addNotify()
    {
        // Suppression runs each time the menu is added to a display hierarchy. Any failure,
        // including a failed cast of application, is swallowed so the menu still opens.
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
      
        // Packing after suppression sizes the popup to the items that remain.
        // packed once the popup is shown: packing it while it is being added shows it anew without end
        javax.swing.SwingUtilities.invokeLater(new Runnable() { public void run() { pack(); } });
    }
}

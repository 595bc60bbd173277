package com.velnerix.iman.workflow.common;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.AbstractAIFUIPopupMenu;
import com.velnerix.iman.commandsuppression.CommandSuppressionSuppressor;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.workflow.processdesigner.ProcessDesignerApplicationPanel;
import com.velnerix.util.Registry;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;

/**
 * This is the popup menu that is displayed in the task definition flow view.
 * 
 * @see AbstractAIFUIPopupMenu
 */
public class TaskDefinitionFlowViewPopupMenu extends AbstractAIFUIPopupMenu
{
    /** command name in registry for Mode sub menu
     */
    public static final String MODE_MENU = "modeMenu";
    
    /** command name in registry for Template sub menu
     */
    public static final String TEMPLATE_MENU = "templateMenu";
    
    /** command name in registry for menu item to set mode to browse
     */
    public static final String BROWSE_ACTION = "browseAction";
    
    /** command name in registry for menu item to set mode to edit
     */
    public static final String EDIT_ACTION = "editAction";

    /** command name in registry for Paste menu item
     */
    public static final String PASTE_ACTION = "pasteAction";

    /** command name in registry for Go Up A Level menu item
     */
    public static final String GO_UP_ACTION = "goUpALevelAction";

    /** command name in registry for Go Down A Level menu item
     */
    public static final String GO_DOWN_ACTION = "goDownALevelAction";

    /** command name in registry for Go Top Level menu item
     */
    public static final String GO_TOP_ACTION = "goTopLevelAction";     
    
    /** Registry key for array of task template menu item keys.
     */
    public static final String TEMPLATE_KEY_NAMES_REG_KEY =
                                       "taskTemplateActionKeyNames";     
    
    public TaskDefinitionFlowViewPopupMenu(AbstractAIFUIApplication app)
    {
        super(app);
    }
    
    public TaskDefinitionFlowViewPopupMenu(JPanel thePanel)
    {
        super(thePanel);
    }
    
    public TaskDefinitionFlowViewPopupMenu(AbstractAIFUIApplication app,
                                           Registry theRegistry)
    {
        super(app, theRegistry);
    }
    
    public TaskDefinitionFlowViewPopupMenu(JPanel thePanel,
                                           Registry theRegistry)
    {
        super(thePanel, theRegistry);
    }    
    
    /**
     * Paste and the Mode and Template submenus appear only for a DBA, ahead of the level
     * navigation items.
     */
    protected void initialize()
    {
        if (ProcessDesignerApplicationPanel.isDBA())
        {
          addEditMenuEntries();
        }
        addMenuItem(GO_UP_ACTION);
        addMenuItem(GO_DOWN_ACTION);
        addMenuItem(GO_TOP_ACTION);
    }
    
    private void addEditMenuEntries()
    {
        addMenuItem(PASTE_ACTION);
        addSeparator();
        JMenu modeMenu =
            new JMenu(registry.getString(MODE_MENU + ".NAME"));
        // The mnemonic falls back to 'M' when the registry has no entry.
        modeMenu.setMnemonic(registry.getChar(MODE_MENU + ".MNEMONIC",
                  'M'));
        modeMenu.setActionCommand(MODE_MENU);
        add(modeMenu);
        // Browse and Edit share one ButtonGroup, so only one mode can be selected at a time.
        ButtonGroup buttonGroup = null;
        buttonGroup = new ButtonGroup();
        JRadioButtonMenuItem menuItem = 
              addRadioButtonMenuItem(modeMenu, BROWSE_ACTION);
        // A null item is not added, so the group holds only items that were actually created.
        if (menuItem != null)
        {
           buttonGroup.add(menuItem);
           menuItem = null;
        }
        menuItem = addRadioButtonMenuItem(modeMenu, EDIT_ACTION);
        if (menuItem != null)
        {
          buttonGroup.add(menuItem);
          menuItem = null;
        }    
        addSeparator();
        JMenu templateMenu =
          new JMenu(registry.getString(TEMPLATE_MENU + ".NAME"));
        templateMenu.setMnemonic(registry.getChar(TEMPLATE_MENU +  
                        ".MNEMONIC", 'T'));
        templateMenu.setActionCommand(TEMPLATE_MENU);
        add(templateMenu);        
        // Template items get a separate group, so choosing a template does not clear the mode
        // selection.
        buttonGroup = new ButtonGroup();
        // The keys are read as one comma-separated registry value. A missing value gives zero
        // items and leaves the Template submenu empty.
        String[] templateActionKeys = registry.getStringArray(TEMPLATE_KEY_NAMES_REG_KEY,
                                                              ",");
        int countActions = 0;
        if (templateActionKeys != null)
        {
           countActions = templateActionKeys.length;
        }
        for (int index = 0; index < countActions; index++)
        {
           // A listed key without a ".NAME" entry is skipped. Example: for "a,b" where only
           // "a.NAME" exists, one item is added.
           if (registry.getString(templateActionKeys[index] + ".NAME",
                                  null) != null)
           {
              menuItem = null;
        
              menuItem = addRadioButtonMenuItem(templateMenu, templateActionKeys[index]);
              if (menuItem != null)
              {
                 buttonGroup.add(menuItem);
              }
           }
       }     
       // This trailing separator ends the edit block before the navigation items added by
       // initialize.
       addSeparator();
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

package com.velnerix.iman.common;

import com.velnerix.aif.AIFUIApplicationMenuBar;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.commandsuppression.CommandSuppressionSuppressor;

import javax.swing.JMenu;

/**
 * Admin menu bar whose only added menu is Edit, holding user settings and preferences at position
 * 1; the Desktop menu gets the Session item.
 */
public abstract class AbstractIMANAdminApplicationMenuBar extends
        AIFUIApplicationMenuBar
{
    AbstractAIFUIApplication app;


    /**
    * Construct an AbstractIMANAdminApplicationMenuBar. Add "Edit" Menu, and Session under Desktop.
    */
    public AbstractIMANAdminApplicationMenuBar(AbstractAIFUIApplication app)
    {
        super(app);
        this.app = app;
        addEditMenu();
        manipulateDesktopMenu();
    }


     /**
     * Overridden addNotify to apply command suppression prefernce
     */
    public void addNotify(){
    	super.addNotify();
        // Suppression runs after the menus are built and the bar is displayed. The app must be an
        // AbstractIMANApplication or this cast throws.
        CommandSuppressionSuppressor.suppressCommands((AbstractIMANApplication)app,this);
    }


    /**
    * Add Edit menu
    */
    public void addEditMenu()
    {
        JMenu editMenu = new JMenu(registry.getString("editMenu.NAME"));
        editMenu.setMnemonic(registry.getChar("editMenu.MNEMONIC", 'E'));
        editMenu.setActionCommand("editMenu");
        addMenuItem(editMenu, "userSettingAction");
        addMenuItem(editMenu, "preferencesAction");
        add(editMenu, 1);
    }
    /**
     * Add "Change Session" under Desktop menu.
     */
    public void manipulateDesktopMenu()
    {
         // Puts the session item at Desktop menu position 2 and a separator at 3, shifting later
         // items down.
         int index = 2;

         JMenu desktopMenu = findMenu("desktopMenu");

         addMenuItem(desktopMenu, "sessionAction", index++);
         desktopMenu.insertSeparator(index++);
    }

}

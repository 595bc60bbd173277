package com.velnerix.iman.querybuilder;

import com.velnerix.iman.common.AbstractIMANAdminApplicationMenuBar;
import com.velnerix.util.Registry;

import javax.swing.JMenu;

/**
 * The default menu bar for the Query Builder application.
 */
public class QueryBuilderApplicationMenuBar
    extends AbstractIMANAdminApplicationMenuBar
{
    private Registry registry;

   /**
    * The class constructor for QueryBuilderApplicationMenuBar created for the given
    * <I>app</I> application.
    * @param app  The <B>QueryBuilderApplication</B> application.
    */
    public QueryBuilderApplicationMenuBar(QueryBuilderApplication app)
    {
        super(app);
        // This must be set before addViewMenu runs, since it reads the menu's name and mnemonic
        // from it.
        registry = Registry.getRegistry(this);
        addViewMenu();
    }

    /**
     * Adds the View menu, holding the refresh window action, as the third menu.
     */
    protected void addViewMenu()
    {
        // add View menu
        JMenu viewMenu;
        viewMenu = new JMenu(registry.getString("viewMenu.NAME"));
        viewMenu.setMnemonic(registry.getChar("viewMenu.MNEMONIC", 'V'));
        viewMenu.setActionCommand("viewMenu");
        addMenuItem(viewMenu, "refreshWindowAction");
        // Index 2 makes View the third menu, so the base constructor must already have added at
        // least two menus.
        add(viewMenu, 2);
    }
}

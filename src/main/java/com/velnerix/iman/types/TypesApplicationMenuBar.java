/*
 * A menu bar for the types application that inserts a View menu at position 2 among the inherited
 * menus, with refresh-type and refresh-window items. Its name and mnemonic come from the registry,
 * and the mnemonic defaults to V.
 */
package com.velnerix.iman.types;

import com.velnerix.iman.common.AbstractIMANAdminApplicationMenuBar;

import javax.swing.JMenu;

public
class TypesApplicationMenuBar extends AbstractIMANAdminApplicationMenuBar
{
    public
    TypesApplicationMenuBar(TypesApplication application)
    {
        super(application);

        addViewMenu();
    }

    protected void
    addViewMenu()
    {
        JMenu menu = new JMenu(registry.getString("viewMenu.NAME"));

        menu.setMnemonic(registry.getChar("viewMenu.MNEMONIC", 'V'));
        menu.setActionCommand("viewMenu");
        add(menu, 2);

        // add items to menu
        addMenuItem(menu, "refreshTypeAction");
        addMenuItem(menu, "refreshWindowAction");
    }
}

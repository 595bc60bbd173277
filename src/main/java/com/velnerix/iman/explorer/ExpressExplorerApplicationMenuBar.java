/*
 * Explorer menu bar for express users. After the full explorer bar is built, it prunes the file,
 * edit, view and tools menus of each item whose action command appears in the registry's
 * MenuBar.SUPPRESSIONS list.
 */
package com.velnerix.iman.explorer;

import com.velnerix.aif.AbstractAIFUIApplication;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

public class ExpressExplorerApplicationMenuBar extends ExplorerApplicationMenuBar
{
    public  ExpressExplorerApplicationMenuBar(AbstractAIFUIApplication application)
    {
        super(application);
        JMenu fileMenu = this.findMenu("fileMenu");
        MenuSuppression( fileMenu);
        JMenu editMenu = this.findMenu(EDIT_MENU);
        MenuSuppression (editMenu);
        JMenu viewMenu = this.findMenu (VIEW_MENU);
        MenuSuppression (viewMenu);
        JMenu toolsmenu = this.findMenu (TOOLS_MENU);
        MenuSuppression(toolsmenu);
    }

    /**
     * Invoked from the superclass constructor before this class's constructor body runs, so the
     * extra separator is already present when MenuSuppression later prunes the tools menu.
     */
    protected void  manipulateToolsMenu()
    {
        super.manipulateToolsMenu();
        // Always end the tools menu with a separator.
        JMenu menu = findMenu(TOOLS_MENU);
        menu.addSeparator();
    }

    /**
     * Removes the items listed in MenuBar.SUPPRESSIONS from the menu and its submenus,
     * dropping a separator left next to another separator.
     */
    public void MenuSuppression(JComponent menu)
    {
        // Items are matched by action command, and buttons with a null or empty command are
        // neither removed nor searched. For example, [A, Sep, B, Sep, C] with B suppressed at i=2
        // becomes [A, Sep, Sep, C]; both neighbours are separators, so the one at index 2 is
        // removed too and i drops to 0, leaving [A, Sep, C] with scanning resuming at the
        // separator.
        for (int i=0; i<((JMenu)menu).getMenuComponentCount(); i++)
        {
            Component item = ((JMenu)menu).getMenuComponent(i);
            if (item instanceof javax.swing.AbstractButton)
            {
                String operName = ((JMenuItem)item).getActionCommand();
                String []to_suppress = registry.getStringArray("MenuBar.SUPPRESSIONS");

                if(operName != null && operName.length() != 0)
                {
                    for (int ii =0; ii<to_suppress.length; ii++)
                    {
                        if (to_suppress[ii].equals (operName))
                        {
                            menu.remove(item);
                            if(((JMenu)menu).getMenuComponentCount() > i && i!=0)
                            {
                                Component oper_after = ((JMenu)menu).getMenuComponent(i);
                                Component oper_before = ((JMenu)menu).getMenuComponent(i-1);
                                if(oper_after instanceof JSeparator && oper_before instanceof JSeparator)
                                {
                                    menu.remove(oper_after);
                                    i--;
                                }
                            }
                            // Steps back so the item that shifted into position i is checked on
                            // the next pass.
                            i--;
                        }
                        else
                        {
                            // Submenus are JMenu buttons, so a submenu whose command differs from
                            // a suppression entry is searched recursively.
                            if(item instanceof JMenu)
                            {
                                MenuSuppression ((JComponent)item);
                            }
                        }
                    }
                }
            }
        }
    }
}

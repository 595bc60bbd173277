/*
 * Trims the inherited menu bar of the CAESE application down to the menus it keeps, then lets
 * callers add or remove menus and menu items described by CAESEMenuBarToolBarElement objects.
 * Groups inside a menu are marked by a JSeparator whose name is the group name. A group's entries
 * are inserted just ahead of its separator, so the separator closes the group, and menu items with
 * no group go before the first named separator. addMenuBarElement takes names, mnemonics and
 * accelerators from registry keys built from the element's action string. removeMenuBarElement
 * takes an entry out and then tidies its group's separator.
 */
package com.velnerix.iman.caese;

import com.velnerix.iman.caese.common.CAESEMenuBarToolBarElement;
import com.velnerix.iman.common.AbstractIMANApplicationMenuBar;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

/** CAESEAppMenuBar
 * Provide the content (menu items) of the CAESE application menu bar.
 * Menu items may be added or deleted.
 */
public class CAESEAppMenuBar extends AbstractIMANApplicationMenuBar
{

    /**
     * The constructor for the CAESE application Menu bar.
     * This constructor makes a call to the super (AbstractIMANApplicationMenuBar)
     * to create the generic menus and then removes the inherited
     * menu items not used here.
     *
     * @param main the <code>CAESEApplication</code> that creates the Menu Bar.
     */
    public CAESEAppMenuBar(CAESEApplication main)
    {
        // call the constructor in the super
        super(main);
        // remove inherited menus and menu items
        removeInheritedMenuItems();
    }

    /**
     * Runs from the constructor after the superclass has built the generic menus. Each entry is
     * looked up by its action or menu name, and an entry that is not found is skipped.
     */
    private void removeInheritedMenuItems()
    {
        JMenu subMenu;
        JMenu mainMenu;
        JMenuItem menuItem;

        // The file menu and its new submenu are expected to exist here, since unlike the removals
        // below these lookups are not followed by a null check.
        JMenu fileNewMenu = findMenu("fileNewMenu");
        JMenu fileMenu = findMenu("fileMenu");
        fileMenu.remove(fileNewMenu);

        mainMenu = findMenu("fileMenu");
        menuItem = findMenuItem("saveAction");
        if (menuItem != null)
        {
            mainMenu.remove(menuItem);
        }
        menuItem = findMenuItem("openAction");
        if (menuItem != null)
        {
            mainMenu.remove(menuItem);
        }
        menuItem = findMenuItem("printAction");
        if (menuItem != null)
        {
            mainMenu.remove(menuItem);
        }
        menuItem = findMenuItem("printAsAction");
        if (menuItem != null)
        {
            mainMenu.remove(menuItem);
        }

        mainMenu = findMenu("editMenu");
        menuItem = findMenuItem("cutAction");
        if (menuItem != null)
        {
            mainMenu.remove(menuItem);
        }
        menuItem = findMenuItem("copyAction");
        if (menuItem != null)
        {
            mainMenu.remove(menuItem);
        }
        menuItem = findMenuItem("pasteAction");
        if (menuItem != null)
        {
            mainMenu.remove(menuItem);
        }
        menuItem = findMenuItem("pasteAsAction");
        if (menuItem != null)
        {
            mainMenu.remove(menuItem);
        }

        mainMenu = findMenu("viewMenu");
        menuItem = findMenuItem("propertiesAction");
        if (menuItem != null)
        {
            mainMenu.remove(menuItem);
        }
        menuItem = findMenuItem("expandBelowAction");
        if (menuItem != null)
        {
            mainMenu.remove(menuItem);
        }
        menuItem = findMenuItem("auditAction");
        if (menuItem != null)
        {
            mainMenu.remove(menuItem);
        }

        mainMenu = findMenu("toolsMenu");
        subMenu = findMenu("cicoMenu");
        if (subMenu != null)
        {
            mainMenu.remove(subMenu);
        }
        menuItem = findMenuItem("ProcessAndChangeConfiguratorAction");
        if (menuItem != null)
        {
            mainMenu.remove(menuItem);
        }
        subMenu = findMenu("idDisplayRuleMenu");
        if (subMenu != null)
        {
            mainMenu.remove(subMenu);
        }
        // After its sub-entries are taken out, the tools menu itself is removed from the bar.
        this.remove(mainMenu);
    }

    /**
     * Adds the entry only if no menu or item with the element's action exists yet, and in either
     * case leaves the found or created entry enabled. For a MENU element the action names the new
     * menu and getMenu() names its parent, or is null for a top-level menu. For any other element
     * getMenu() names the menu that receives the item, and nothing happens if that menu is not
     * found.
     */
    public void addMenuBarElement(CAESEMenuBarToolBarElement e)
    {
        Registry appReg = Registry.getRegistry(this);
        if (e.getElementType() == CAESEMenuBarToolBarElement.MENU)
        {
            JMenu newMenu = findMenu(e.getAction());
            if (newMenu == null)
            {
                // addMenu returns null when a parent menu is named but not found, so in that case
                // nothing is enabled.
                if ((newMenu = addMenu(e.getMenu(), e.getGroup(),
                                       e.getAction(), e.getMenuIndex())) != null)
                {
                    newMenu.setEnabled(true);
                }
            }
            else
            {
                newMenu.setEnabled(true);
            }
        }
        else
        {
            JMenuItem menuItem = findMenuItem(e.getAction());
            if (menuItem == null)
            {
                JMenu m = findMenu(e.getMenu());
                if (m != null)
                {
                    if (e.isToggle())
                    {
                        menuItem = addCheckBoxMenuItem(m, e.getGroup(),
                                e.getAction(), e.getCheckState(),
                                e.getMenuIndex());
                    }
                    else
                    {
                        menuItem = addMenuItem(m, e.getGroup(), e.getAction(),
                                e.getMenuIndex());
                    }
                    // The accelerator is read from the key <actionCommand>.ACLKEY; the blank
                    // default means no accelerator, otherwise the key is combined with the Ctrl
                    // mask.
                    char key = appReg.getChar(menuItem.getActionCommand() +
                            ".ACLKEY", ' ');
                    if (key != ' ')
                    {
                        menuItem.setAccelerator(KeyStroke.
                                getKeyStroke(key, KeyEvent.CTRL_MASK));
                    }
                    // the Delete item always gets the Delete key
                    if (menuItem.getText().equalsIgnoreCase("Delete"))
                    {
                        // This runs after the registry accelerator, so it replaces any .ACLKEY
                        // binding on an item whose text is Delete, ignoring case.
                        menuItem.setAccelerator(KeyStroke.getKeyStroke(
                                KeyEvent.VK_DELETE, 0));
                    }
                    menuItem.setEnabled(true);
                }
            }
            else
            {
                menuItem.setEnabled(true);
            }
        }
    }

    /**
     * Returns true only when an entry was found and removed. A menu with no parent name is taken
     * off the bar directly. Otherwise the entry must sit directly in the named parent's popup
     * menu, so an entry with the same action under a different menu is left in place and false is
     * returned. After a removal inside a menu, removeGroup may drop the group's separator.
     */
    public boolean removeMenuBarElement(CAESEMenuBarToolBarElement e)
    {
        if (e.getElementType() == CAESEMenuBarToolBarElement.MENU)
        {
            JMenu newMenu = findMenu(e.getAction());
            if (newMenu != null)
            {
                if (e.getMenu() == null)
                {
                    this.remove(newMenu);
                    return true;
                }
                else
                {
                    JMenu parent = findMenu(e.getMenu());
                    if (parent != null)
                    {
                        if (newMenu.getParent() == parent.getPopupMenu())
                        {
                            parent.remove(newMenu);
                            removeGroup(parent, e.getGroup());
                            return true;
                        }
                    }
                }
            }
        }
        else
        {
            JMenuItem menuItem = findMenuItem(e.getAction());
            if (menuItem != null)
            {
                JMenu parent = findMenu(e.getMenu());
                if (parent != null)
                {
                    if (menuItem.getParent() == parent.getPopupMenu())
                    {
                        parent.remove(menuItem);
                        removeGroup(parent, e.getGroup());
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Inserts a separator named after the group at index; an index of -1, as the three-argument
     * addMenu passes, appends it at the end of the menu.
     */
    private void addGroup(JMenu menu, String group, String element, int index)
    {
        JSeparator seperator = new JPopupMenu.Separator();
        seperator.setName(group);
        menu.add(seperator, index);
    }

    /**
     * Returns the position of the separator carrying the group name, or -1 if there is none; other
     * components with that name are ignored. Because a group's entries sit ahead of its separator,
     * inserting at this index adds to the end of that group.
     */
    private int findIndex(JMenu menu, String group)
    {
        Component comps[] = menu.getMenuComponents();
        for (int i = 0; i < comps.length; i++)
        {
            String name = comps[i].getName();
            if (comps[i] instanceof JSeparator)
            {
                if (name != null && name.equals(group))
                {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the position of the first named separator, or the component count if there is none,
     * so ungrouped items follow earlier ungrouped items and come before every group. For example,
     * [Open, Close, separator g1, Print] gives 2.
     */
    private int findDefaultIndex(JMenu menu)
    {
        Component comps[] = menu.getMenuComponents();
        for (int i = 0; i < comps.length; i++)
        {
            String name = comps[i].getName();
            if (comps[i] instanceof JSeparator)
            {
                if (name != null)
                {
                    return i;
                }
            }
        }
        return comps.length;
    }

    /**
     * Creates a JMenu whose text and mnemonic come from the keys <element>.NAME and
     * <element>.MNEMONIC and whose action command is element. Returns null if a parent menu is
     * named but not found. With a group the new menu goes just ahead of that group's separator;
     * with no group it is appended to the parent.
     */
    protected JMenu addMenu(String menu, String group, String element,
                            int index)
    {
        JMenu menu2 = null;
        if (menu != null)
        {
            JMenu pmenu = findMenu(menu);
            if (pmenu != null)
            {
                int plocation;
                if (group != null)
                {
                    if ((plocation = findIndex(pmenu, group)) != -1)
                    {
                        menu2 = new JMenu(registry.getString(element + "." +
                                "NAME"));
                        menu2.setMnemonic(registry.getChar(element + "." +
                                "MNEMONIC", ' '));
                        menu2.setActionCommand(element);
                        pmenu.insert(menu2, plocation);
                    }
                    else
                    {
                        // For a new group, its separator goes in at index and the menu is inserted
                        // just ahead of it.
                        addGroup(pmenu, group, element, index);
                        menu2 = new JMenu(registry.getString(element + "." +
                                "NAME"));
                        menu2.setMnemonic(registry.getChar(element + "." +
                                "MNEMONIC", ' '));
                        menu2.setActionCommand(element);
                        // findIndex now finds the separator just added. For example, [A, B] with
                        // index 1 becomes [A, g, B] and then [A, new menu, g, B].
                        pmenu.insert(menu2, findIndex(pmenu, group));
                    }
                }
                else
                {
                    menu2 = new JMenu(registry.getString(element + "." +
                            "NAME"));
                    menu2.setMnemonic(registry.getChar(element + "." +
                            "MNEMONIC", ' '));
                    menu2.setActionCommand(element);
                    pmenu.add(menu2);
                }
            }
        }
        else
        {
            // With no parent the menu becomes top-level and is inserted at the current position of
            // desktopMenu, so it appears just before that menu. If desktopMenu is not found,
            // getComponentIndex returns -1 and add appends the new menu at the end.
            menu2 = new JMenu(registry.getString(element + "." +
                                                 "NAME"));
            menu2.setMnemonic(registry.getChar(element + "." +
                                               "MNEMONIC", ' '));
            menu2.setActionCommand(element);
            this.add(menu2,getComponentIndex(findMenu("desktopMenu")));
        }
        return menu2;
    }

    /**
     * Uses index -1, so a new group's separator is appended at the end of the parent menu.
     */
    protected JMenu addMenu(String menu, String group, String element)
    {
        return addMenu(menu, group, element, -1);
    }

    /**
     * With an existing group the item is requested at that group's separator position, so it lands
     * ahead of the separator. With a new group the separator is inserted at index and the item is
     * requested at that same index. With no group the position comes from findDefaultIndex.
     */
    protected JMenuItem addMenuItem(JMenu menu, String group, String element,
                                    int index)
    {
        JMenuItem menuItem = null;
        if (group != null)
        {
            int index2;
            if ((index2 = findIndex(menu, group)) != -1)
            {
                menuItem = addMenuItem(menu, element, index2);
            }
            else
            {
                addGroup(menu, group, element, index);
                menuItem = addMenuItem(menu, element, index++);
            }
        }
        else
        {
            menuItem = addMenuItem(menu, element, findDefaultIndex(menu));
        }
        return menuItem;
    }

    /**
     * Places a check-box item by the same rules as addMenuItem, then sets its initial checked
     * state from state.
     */
    protected JCheckBoxMenuItem addCheckBoxMenuItem(JMenu menu, String group, String element,
                                    boolean state,int index)
    {
        JCheckBoxMenuItem menuItem = null;
        if (group != null)
        {
            int index2;
            if ((index2 = findIndex(menu, group)) != -1)
            {
                menuItem = addCheckBoxMenuItem(menu, element, index2);
            }
            else
            {
                addGroup(menu, group, element, index);
                menuItem = addCheckBoxMenuItem(menu, element, index++);
            }
        }
        else
        {
            menuItem = addCheckBoxMenuItem(menu, element, findDefaultIndex(menu));
        }
        menuItem.setState(state);
        return menuItem;

    }

    /**
     * Called after an entry is removed. The group's separator is removed only when it is the first
     * component or the component before it is also a separator, meaning no entry is left ahead of
     * it. For example, [Open, sepA, sepB] drops sepB, while [Open, sepB] keeps it. A null group,
     * or no separator of that name, leaves the menu unchanged.
     */
    private void removeGroup(JMenu menu, String group)
    {
        if (group == null)
        {
            return;
        }
        boolean remove = false;
        Component component = null;
        Component comps[] = menu.getMenuComponents();
        int i = -1;
        for (int index = 0; index < comps.length; index++)
        {
            String name = comps[index].getName();
            if (comps[index] instanceof JSeparator)
            {
                if (name != null && name.equals(group))
                {
                    component = comps[index];
                    i = index;
                    break;
                }
            }
        }
        if (component != null)
        {
            if (i == 0)
            {
                remove = true;
            }
            else
            {
                if ((i < comps.length) && comps[i - 1] instanceof JSeparator)
                {
                    remove = true;
                }
            }
            if (remove)
            {
                menu.remove(component);
            }
        }
    }
}

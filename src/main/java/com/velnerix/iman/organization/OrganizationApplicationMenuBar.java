package com.velnerix.iman.organization;

import com.velnerix.aif.common.UIAddonHelper;
import com.velnerix.iman.common.AbstractIMANAdminApplicationMenuBar;

import javax.swing.JMenu;

/**
 * OrganizationApplicationMenuBar subclass of the AbstractIMANAdminApplicationMenuBar
 * for the OrganizationApplication.
 */
public class OrganizationApplicationMenuBar extends AbstractIMANAdminApplicationMenuBar
{
    /**
     * Key under which add-ons for this menu bar are looked up. They are attached after the View
     * menu exists.
     */
    public static final String ORGANIZATION_MENUBAR_ADDON =  "com.velnerix.iman.organization.OrganizationApplicationMenuBar.ADDON";

    /**
     * Constructor creates the MenuBar objects for the Organization Application.
     *
     * @param org OrganizationApplication for parent Frame and obtaining Addons.
     */
    public OrganizationApplicationMenuBar(OrganizationApplication org)
    {
        super(org);
        addViewMenu();
        UIAddonHelper.addOn(this, org, ORGANIZATION_MENUBAR_ADDON);
    }

    /**
     * Adds the View menu with the refresh item to the menu bar.
     */
    protected void addViewMenu()
    {
        JMenu viewMenu = new JMenu(registry.getString("viewMenu.NAME"));
        viewMenu.setMnemonic(registry.getChar("viewMenu.MNEMONIC", 'V'));
        viewMenu.setActionCommand("viewMenu");
        // Inserted at index 2, so the superclass must already have added at least two menus.
        add(viewMenu, 2);
        addMenuItem(viewMenu, "refreshWindowAction");
    }
}

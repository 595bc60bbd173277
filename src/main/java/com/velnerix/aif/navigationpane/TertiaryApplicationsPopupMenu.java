/*
 * Builds the popup opened from the secondary applications strip, with two items that ask the
 * navigation pane to move an application from the secondary strip to the primary area or back.
 * Item text, icon and mnemonic come from a registry under keys formed from a tag, and both the
 * items and the popup paint a horizontal title bar gradient beneath their content.
 * loadTertiaryApplications builds a further menu of registry applications found in neither panel,
 * nested in submenus of fifteen, and choosing one adds it to the secondary panel.
 */
package com.velnerix.aif.navigationpane;

import com.velnerix.util.Painter;
import com.velnerix.util.RACColors;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.iPopupMenu;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class TertiaryApplicationsPopupMenu extends iPopupMenu
{

/************************************
 * Private Members
 ************************************/
    
    private JMenuItem moreAppsMenuItem = null;
    private JMenuItem fewerAppsMenuItem = null;
    private JMenuItem navigationOptionsMenuItem = null;
    private AIFDesktopNavigationPane navigationPane = null;
    /**
     * Set in init before any item is created, since createMenuItem reads every label from it.
     */
    private Registry reg = null;

/************************************
 * Constructors
 ************************************/
    public TertiaryApplicationsPopupMenu(AIFDesktopNavigationPane n)
    {
        navigationPane = n;
        init();
    }

/************************************ 
 * Private Methods
 ************************************/
    private void init()
    {
        reg = Registry.getRegistry("com.velnerix.aif.navigationpane.navigationpane");        
        // Called from the constructor, so an override runs before subclass fields are initialised.
        loadConfigurationOptions();
    }

    protected void loadConfigurationOptions()
    {
        //Add the +/- apps menu items
        moreAppsMenuItem = createMenuItem("showMoreApplications");
        // This item moves an application into the primary area; the fewer item below moves one
        // back to the secondary strip.
        moreAppsMenuItem.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e)
                {
                    navigationPane.moveSecondaryAppToPrimary();
                }
            });
        fewerAppsMenuItem = createMenuItem("showFewerApplications");
        fewerAppsMenuItem.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e)
                {
                    navigationPane.movePrimaryAppToSecondary();
                }
            });
        //Create the navigation options menu item (not added to the menu)
        navigationOptionsMenuItem = createMenuItem("navigationPaneOptions");
        navigationOptionsMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    NavigationOptionsDialog dlg = new NavigationOptionsDialog(navigationPane);
                    dlg.setVisible(true);                    
                }
            });

        this.add(moreAppsMenuItem);
        this.add(fewerAppsMenuItem);
    }

    protected void loadTertiaryApplications()
    {
        JMenu manageApplicationsMenu = new JMenu(reg.getString("addRemoveApplications.TITLE"));
        manageApplicationsMenu.setMnemonic(reg.getChar("addRemoveApplications.MNEMONIC", 'A'));
        this.add(manageApplicationsMenu);

        // Each GROUPS entry names a group whose applications are listed under the key
        // group.APPLICATIONS.
        String[] registryGroups = reg.getStringArray("GROUPS");
        Vector inactiveApplications = new Vector();
        Vector primaryApplications = Utilities.convertArrayToVector(navigationPane.getPrimaryApplicationsPanel().getApplications());
        Vector secondaryApplications = Utilities.convertArrayToVector(navigationPane.getSecondaryApplicationsPanel().getApplications());

        for (int i=0; registryGroups!=null && i<registryGroups.length; i++)
        {
            String userGroupApps[] = reg.getStringArray(registryGroups[i] + "." + "APPLICATIONS");
            for (int j=0; userGroupApps!=null && j<userGroupApps.length; j++)
            {
                // An application is listed once, in first-seen order, and only if it is in neither
                // the primary nor the secondary panel.
                if (!inactiveApplications.contains(userGroupApps[j]) && !primaryApplications.contains(userGroupApps[j]) && !secondaryApplications.contains(userGroupApps[j]))
                {
                    inactiveApplications.addElement(userGroupApps[j]);
                }
            }
        }

        // With nothing to offer, the manage menu is still added, but empty.
        if (inactiveApplications.size() > 0)
        {
            JMenu lastMenuPopped = manageApplicationsMenu;
            String[] applicationNames = (String[])inactiveApplications.toArray(new String[inactiveApplications.size()]);
            for (int i=0,j=0; i<applicationNames.length; i++,j++)
            {
                // Each menu level holds 15 applications; the sixteenth adds a separator and a
                // nested more submenu that takes the next ones. For 40 applications, indices 0 to
                // 14 go in the top menu, 15 to 29 in the first submenu and 30 to 39 in a submenu
                // inside that.
                if (j == 15)
                {
                    JMenu subMenu = new JMenu(reg.getString("moreApplications.TITLE"));
                    subMenu.setMnemonic(reg.getChar("moreApplications.MNEMONIC", 'M'));         
                    lastMenuPopped.add(new JPopupMenu.Separator());
                    lastMenuPopped.add(subMenu);
                    lastMenuPopped = subMenu;
                    j = 0;
                }
                // The application name serves as the registry tag, so its title, icon and mnemonic
                // come from keys starting with that name.
                final JMenuItem appItem = createMenuItem(applicationNames[i]);
                appItem.setActionCommand(applicationNames[i]);
                appItem.addActionListener(new ActionListener(){
                        public void actionPerformed(ActionEvent e)
                        {
                            // appItem is final so the listener can read its command; the
                            // one-argument addApplication inserts at position 2 and ignores a name
                            // already shown.
                            navigationPane.getSecondaryApplicationsPanel().addApplication(appItem.getActionCommand());
                        }
                    });
                lastMenuPopped.add(appItem);
            }
        }
    }

    protected JMenuItem createMenuItem(String tag)
    {
        return createMenuItem(tag, null);
    }

    protected JMenuItem createMenuItem(String tag, ImageIcon icon)
    {
        // A missing title gives empty text.
        String itemText = reg.getString( tag + "." + "TITLE", "");
        ImageIcon itemIcon = icon;
        if (itemIcon == null)
        {
            // A passed icon is used as given; otherwise the registry icon is loaded at 16 by 16.
            itemIcon = reg.getImageIcon( tag + "." + "ICON", 16, 16);
        }
        String itemMnemonic = reg.getString( tag + "." + "MNEMONIC", "");
        JMenuItem newMenuItem = new JMenuItem(itemText){
                public void paint(Graphics g)
                {
                    Painter.paintHorizontalGradient(this, g,
                                                    RACColors.getColor("RAC.TitleBar1GradientStart"),
                                                    RACColors.getColor("RAC.TitleBar1GradientEnd"));
                    super.paint(g);
                }
            };
        if (itemIcon != null)
        {
            newMenuItem.setIcon(itemIcon);
        }
        if (itemMnemonic != null && itemMnemonic.length() > 0)
        {
            // Only the first character of the mnemonic string is used.
            newMenuItem.setMnemonic(itemMnemonic.charAt(0));
        }
        // Turns off the item's own background fill so the gradient drawn in paint stays visible.
        newMenuItem.setContentAreaFilled(false);
        return newMenuItem;
    }

    public void paint(Graphics g)
    {
        // The gradient is drawn first and the menu content on top of it.
        Painter.paintHorizontalGradient(this, g,
                                              RACColors.getColor("RAC.TitleBar1GradientStart"),
                                              RACColors.getColor("RAC.TitleBar1GradientEnd"));
        super.paint(g);
    }
}

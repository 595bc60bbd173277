/*
 * Page menu bar for a page launched from a portfolio. Its File menu starts with the
 * post-launched-embedded-page action, registered as the save menu item, and then takes the shared
 * remaining entries from addFileMenu2.
 */
package com.velnerix.publish;

import com.velnerix.publish.commandmgt.VisPublishCommandManager;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class PortfolioLaunchPagePanelMenuBar extends PagePanelMenuBar
{

    public PortfolioLaunchPagePanelMenuBar(VisPublishCommandManager manager, InterfaceVisPublishPageManagee pagePanel)
    {
        super(manager, pagePanel);
    }

    protected void addFileMenu()
    {
        VisPublishCommandManager manager = getManager();
        JMenu fileMenu = manager.createMenu("file");
        add(fileMenu);
        
        JMenuItem mi = manager.addTCEMenuItem(fileMenu, "postLaunchedEmbeddedPageAction");
        setSaveMenu(mi);

        addFileMenu2(fileMenu);
    }
}

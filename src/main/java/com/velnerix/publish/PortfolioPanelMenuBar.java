/*
 * Portfolio panel menu bar with File and Actions menus, built once in the constructor through the
 * command manager, which turns each named TCE action or viewer command id into a menu item. It
 * keeps the save and delete items so that updateMenus can enable them later. The delete item's
 * state comes from the portfolio viewer's current pages. A toolbar submenu can be added afterwards
 * with addToolBarMenu.
 */
package com.velnerix.publish;

import com.eai.visweb.components.PortfolioViewer;
import com.velnerix.publish.commandmgt.InterfaceVisPublishCommandManagee;
import com.velnerix.publish.commandmgt.VisPublishCommandManager;
import com.velnerix.util.Registry;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Menu bar of the portfolio panel. The numeric arguments are viewer command ids.
 */
public class PortfolioPanelMenuBar extends JMenuBar
{
    private VisPublishCommandManager manager;
    private Registry reg;
    private PortfolioViewer vpViewer;
    /**
     * This and deletePageMenu are set by addFileMenu and addActionMenu during construction, and
     * updateMenus relies on both being assigned.
     */
    private JMenuItem saveMenu;
    private JMenuItem deletePageMenu;

    /**
     * Menus are added in call order, so File comes before Actions.
     */
    public PortfolioPanelMenuBar(VisPublishCommandManager manager, InterfaceVisPublishCommandManagee portfolioPanel, PortfolioViewer vpViewer)
    {
        this.manager = manager;
        this.vpViewer = vpViewer;
        reg = Registry.getRegistry(this);

        addFileMenu();
        addActionMenu();
    }

    /**
     * Delete is enabled only when the viewer reports a non-null page array with at least one
     * entry; a null array disables it rather than throwing. Unlike the page toolbar, this method
     * runs on the calling thread.
     */
    public void updateMenus(final boolean enableSave)
    {
        saveMenu.setEnabled(enableSave);
        deletePageMenu.setEnabled(vpViewer.getPages() != null && vpViewer.getPages().length > 0);
    }

    /**
     * Wraps the given menu in a new "toolBar" menu appended at the end of the bar; each call
     * appends another such menu.
     */
    public void addToolBarMenu(JMenu toolBarMenu)
    {
        JMenu tbMenu = manager.createMenu("toolBar");
        add(tbMenu);
        tbMenu.add(toolBarMenu);
    }

    private void addFileMenu()
    {
        JMenu fileMenu = manager.createMenu("file");
        add(fileMenu);

        saveMenu = manager.addTCEMenuItem(fileMenu, "savePortfolioAction");

        fileMenu.addSeparator();
        manager.addTCEMenuItem(fileMenu, "publishPortfolioAction");

        fileMenu.addSeparator();
        // The print command ids come from the registry; a missing key gives -999.
        manager.addVPMenuItem(fileMenu, reg.getInt("printPreview.COMMAND_ID", -999), "printPreview");
        manager.addVPMenuItem(fileMenu, reg.getInt("print.COMMAND_ID", -999), "print");

        fileMenu.addSeparator();

        manager.addVPMenuItem(fileMenu, 32842, "portfolioProperties");
    }

    private void addActionMenu()
    {
        JMenu actionMenu = manager.createMenu("actions");
        add(actionMenu);

        manager.addVPMenuItem(actionMenu, 32805, "open");

        // Create, insert-reference and embed are submenus nested under Actions.
        JMenu createMenu = manager.createMenu("create");
        actionMenu.add(createMenu);

        manager.addVPMenuItem(createMenu, 32815, "containerNode");
        manager.addVPMenuItem(createMenu, 32814, "genericPage");
        manager.addVPMenuItem(createMenu, 32816, "structurePlaceholder");
        manager.addVPMenuItem(createMenu, 32817, "TOCPlaceholder");
        manager.addVPMenuItem(createMenu, 32818, "headerFooterDefinitionPage");

        JMenu insertRefMenu = manager.createMenu("insertReference");
        actionMenu.add(insertRefMenu);

        manager.addTCEMenuItem(insertRefMenu, "portfolioInsertTIPageAction");
        manager.addTCEMenuItem(insertRefMenu, "portfolioInsertGenericPageAction");
        manager.addTCEMenuItem(insertRefMenu, "portfolioInsertHeaderFooterPageAction");

        JMenu embedMenu = manager.createMenu("embed");
        actionMenu.add(embedMenu);

        manager.addVPMenuItem(embedMenu, 32849, "embedGenericPage");
        manager.addVPMenuItem(embedMenu, 32850, "embedHeaderFooter");

        actionMenu.addSeparator();

        manager.addVPMenuItem(actionMenu, 32807, "expand");
        manager.addVPMenuItem(actionMenu, 32808, "collapse");

        manager.addVPMenuItem(actionMenu, 32799, "cut");
        manager.addVPMenuItem(actionMenu, 32800, "copy");
        manager.addVPMenuItem(actionMenu, 32809, "paste");

        actionMenu.addSeparator();

        manager.addVPMenuItem(actionMenu, 32852, "clearStatus");
        deletePageMenu = manager.addVPMenuItem(actionMenu, 32801, "delete");

        actionMenu.addSeparator();

        manager.addVPMenuItem(actionMenu, 32810, "rename");
        manager.addVPMenuItem(actionMenu, 32830, "nodeProperties");

    }
}

/*
 * Shows a context menu over a tabbed pane and its tabs, offering to remove the clicked tab or to
 * open a dialog that adds and removes tabs. The constructor builds the items and then attaches one
 * shared popup-trigger listener to the pane, to each existing tab, and, through a container
 * listener, to tabs added later. When shown, the menu records the index of the tab it was shown
 * over in whichTab, and performAction later reads that index. Keyed items get their labels from
 * the registry and send their clicks to performAction.
 */
package com.velnerix.cme.common;

import com.velnerix.cme.dialogs.TabAddRemoveDialog;
import com.velnerix.util.PopupTriggerAdapter;
import com.velnerix.util.Registry;
import com.velnerix.util.iPopupMenu;
import com.velnerix.util.tabbedpane.Tab;
import com.velnerix.util.tabbedpane.iTabbedPane;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class TabPopupMenu extends iPopupMenu {
    protected InterfaceTabController controller;
    protected iTabbedPane tabbedPane;
    PopupTriggerAdapter tabListener;
    protected JMenuItem addRemoveMenuItem;
    protected JMenuItem removeMenuItem;
    /**
     * Index of the tab the menu was last shown over, or -1 when it was shown over the pane itself
     * or anything that is not one of its tabs; written in show, read in performAction.
     */
    protected int whichTab;
    /**
     * Registry for this instance, used to resolve the "<key>.NAME" item labels.
     */
    protected Registry registry = Registry.getRegistry(this);

    public TabPopupMenu(iTabbedPane tabbedPane, InterfaceTabController controller) {
        this.controller = controller;
        this.tabbedPane = tabbedPane;
        // Makes the popup use a heavyweight window rather than a lightweight one.
        setLightWeightPopupEnabled(false);
        addMenuItems();
        listenTo();
    }

    /**
     * Items appear in the order added: "remove" first, then "addRemove".
     */
    public void addMenuItems() {
        removeMenuItem = addMenuItem(this, "remove");
        addRemoveMenuItem = addMenuItem(this, "addRemove");
    }

    private void listenTo() {
        tabListener = new PopupTriggerAdapter() {
            protected void processPopupEvent(MouseEvent e) {
                // The event source is either the pane or a tab. It becomes the invoker, which lets
                // show find whichTab by identity.
                showPopup(TabPopupMenu.this, (Component)e.getSource(), e.getX(), e.getY());
            }
        };

        // Add a MouseListener to the tabbedPanel so any click directly on the TabbedPanel is handled... 
        tabbedPane.addMouseListener(tabListener);


        // ...and add a MouseListener to each tab on the TabbedPanel...
        for (int i=0; i<tabbedPane.getTabCount(); i++) {
            // Covers only the tabs present now; the container listener below covers tabs added
            // later.
            tabbedPane.getTabAt(i).addMouseListener(tabListener);
        }

        // ...and add a ContainerListener so when tabs are added, the mouse listener is also added.
        tabbedPane.getTabContainer().addContainerListener(new ContainerListener() {

            // Only Tab children get the listener, so other components added to the tab container
            // get no popup.
            public void componentAdded(ContainerEvent e) {
                if (e.getChild() instanceof Tab) {
                    e.getChild().addMouseListener(tabListener);
                }
            }
            // Detaching on removal means a removed tab no longer raises this menu.
            public void componentRemoved(ContainerEvent e) {
                if (e.getChild() instanceof Tab) {
                    e.getChild().removeMouseListener(tabListener);
                }
            }
        });
    }

    synchronized void showPopup(TabPopupMenu popup, Component invoker, int x, int y) {
        popup.show(invoker, x, y);
    }

    /**
     * Example: a right-click on the third tab makes the invoker that tab, so whichTab becomes 2
     * and remove is enabled. A right-click on bare pane area makes the invoker the pane, so
     * whichTab stays -1 and remove is disabled.
     */
    public void show(Component invoker, int x, int y) {
        super.show(invoker, x, y);

        whichTab = -1; // unless we find the tab that matches the source
        for (int i=0; i<tabbedPane.getTabCount(); i++) {
            if (tabbedPane.getTabAt(i) == invoker) {
                whichTab = i;
                break;
            }
        }

        // Null only if an override of addMenuItems does not create it.
        if (removeMenuItem != null) {
            removeMenuItem.setEnabled(whichTab > -1);
        }
    }

    public void performAction(ActionEvent ev) {
        // The cast holds for every item wired here, since JCheckBoxMenuItem is also a JMenuItem.
        JMenuItem source = (JMenuItem)ev.getSource();

        if (source == removeMenuItem) {
            if (whichTab > -1) {
                // Converts the index to the controller's tab object before removing it. whichTab
                // is not reset afterward.
                controller.removeTab(controller.tabAtIndex(whichTab));
            }
        } else if (source == addRemoveMenuItem) {
            // The thread only queues the dialog back onto the event thread through putUpDialog.
            new Thread(new Runnable() {

                public void run() {
                    putUpDialog();
                }
            }).start();
        }
        // Hides the menu after either action, including when remove did nothing because whichTab
        // was -1.
        setVisible(false);
    }

    public void putUpDialog() {
        // The dialog object is passed as a Runnable, so it runs on the event dispatch thread.
        SwingUtilities.invokeLater(new TabAddRemoveDialog(controller));
    }

    /**
     * Checked when the controller reports an index of 0 or more for the tab.
     */
    protected AbstractButton createTabListEntry(Object tab) {
        JCheckBox checkBox = new JCheckBox(tab.toString());

        // Check status through the controller
        checkBox.setSelected(controller.indexForTab(tab) > -1);

        return checkBox;
    }

    /**
     * -1 appends the item at the end.
     */
    protected JMenuItem addMenuItem(JPopupMenu popup, String key) {
        return addMenuItem(popup, key, -1);
    }

    protected JCheckBoxMenuItem addCheckBoxMenuItem(JPopupMenu popup, String key) {
        JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem();
        initializeMenuItem(true, popup, key, -1, menuItem);
        menuItem.addActionListener(new itemActionListener());
        return menuItem;
    }

    protected JMenuItem addMenuItem(JPopupMenu popup, String key, int where) {
        JMenuItem menuItem = new JMenuItem();
        initializeMenuItem(true, popup, key, where, menuItem);
        menuItem.addActionListener(new itemActionListener());
        return menuItem;
    }

    /**
     * The text is used as given and no listener is added, so clicks on this item never reach
     * performAction.
     */
    protected JMenuItem addMenuItemTextOnly(JPopupMenu popup, String textOnly, int where) {
        JMenuItem menuItem = new JMenuItem();
        initializeMenuItem(false, popup, textOnly, where, menuItem);
        //no action listener
        return menuItem;
    }

    /**
     * When isKey is true, the label is looked up as key + ".NAME"; otherwise key is the label
     * itself. Either way key becomes the action command, so a text-only item's command is its
     * displayed text.
     */
    protected void initializeMenuItem(boolean isKey, JPopupMenu popup, String key, int where, JMenuItem menuItem) {
        // Set text on menu item
        String text;
        if (isKey) {
            text = registry.getString(key + ".NAME");
        } else {
            text = key;
        }
        menuItem.setText(text);

        // Add menu item to pop up.
        if (where < 0) {
            // A negative where appends; zero or more inserts at that position.
            popup.add(menuItem);
        } else {
            popup.insert(menuItem, where);
        }

        // set alignment of menu item 
        menuItem.setVerticalAlignment(SwingConstants.CENTER);
        menuItem.setVerticalTextPosition(SwingConstants.CENTER);

        //set action command
        menuItem.setActionCommand(key);
    }

    /**
     * Forwards every wired item's click to performAction, so an override of performAction receives
     * all of them.
     */
    class itemActionListener implements ActionListener {

        public void actionPerformed(ActionEvent ev) {
            performAction(ev);
        }
    }
}

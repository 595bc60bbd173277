/*
 * Builds the Access Manager menu bar on top of the common admin menu bar: save, import and export
 * go at the top of the File menu, cut, paste and the move actions go into the Edit menu, and a new
 * View menu holds refresh and expand-below. The item fields stay protected so
 * AccessManagerApplication.setApplicationMenuBar can set their enabled state from DBA privilege
 * and the modified flag. After that the save item follows AMTreeModifiedEvents through
 * treeModified.
 */
package com.velnerix.iman.accessmanager;

import com.velnerix.iman.common.AbstractIMANAdminApplicationMenuBar;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class AccessManagerApplicationMenuBar extends AbstractIMANAdminApplicationMenuBar implements AMTreeModifiedListener {
    protected JMenuItem saveMenuItem;
    protected JMenuItem importMenuItem;
    protected JMenuItem exportMenuItem;
    protected JMenuItem cutMenuItem;
    protected JMenuItem pasteMenuItem;
    protected JMenuItem moveUpMenuItem;
    protected JMenuItem moveDownMenuItem;
    protected JMenuItem expandBelowMenuItem;
    /**
     * Mirror of the save item's enabled state, written by setApplicationMenuBar when the bar is
     * installed and by each tree event.
     */
    protected boolean saveMenuItemEnabledFlag  = false;
    
    public AccessManagerApplicationMenuBar(AccessManagerApplication application) {
        super(application);

        //-----------------------------------------------------------------------
        // Add File menu items (up to, and including, Export)
        //-----------------------------------------------------------------------
        JMenu menu = findMenu("fileMenu");

        // Explicit indexes place save at 0, a separator at 1, import at 2, export at 3 and a
        // separator at 4, ahead of the File menu's existing items.
        saveMenuItem = addMenuItem(menu, "saveAMRuleTreeAction", 0);

        saveMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
        // Starts disabled; only a modified event or setApplicationMenuBar turns it on.
        saveMenuItem.setEnabled(false);
        
        menu.insertSeparator(1);

        importMenuItem = addMenuItem(menu, "importAMRuleTreeAction", 2);
        importMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.CTRL_MASK));

        exportMenuItem = addMenuItem(menu, "exportAMRuleTreeAction", 3);
        exportMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK));
        
        menu.insertSeparator(4);

        //-----------------------------------------------------------------------
        // Add Edit menu items
        //-----------------------------------------------------------------------
        menu = findMenu("editMenu");
        // Without an index the Edit items are appended after whatever the base menu bar already
        // put there.
        cutMenuItem = addMenuItem(menu, "cutAction");
        cutMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK));
        pasteMenuItem = addMenuItem(menu, "pasteAction");
        pasteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK));

        menu.addSeparator();
        moveUpMenuItem = addMenuItem(menu, "moveUpAMRuleTreeAction");
        moveUpMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.CTRL_MASK));

        moveDownMenuItem = addMenuItem(menu, "moveDownAMRuleTreeAction");
        moveDownMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK));
        
        menu.addSeparator();

        // Move the first two existing items to the end of the menu.
        menu.add(menu.getMenuComponent(0));
        // After the first call the former second item sits at index 0, so this call moves it as
        // well, keeping the two in their original order.
        menu.add(menu.getMenuComponent(0));

        //-----------------------------------------------------------------------
        // Create the View menu and add menu items
        //-----------------------------------------------------------------------
        JMenu viewMenu = new JMenu(registry.getString("viewMenu.NAME"));
        // 'V' is used only when the registry has no mnemonic.
        viewMenu.setMnemonic(registry.getChar("viewMenu.MNEMONIC", 'V'));
        viewMenu.setActionCommand("viewMenu");
        // Inserted at position 2 of the bar, so View follows the first two existing menus.
        add(viewMenu, 2);

        addMenuItem(viewMenu, "refreshWindowAction");
        viewMenu.addSeparator();

        expandBelowMenuItem = addMenuItem(viewMenu, "expandBelowAMRuleTreeAction");
        
        //-----------------------------------------------------------------------
        // Register as an AMTreeModified Listener
        //-----------------------------------------------------------------------
        application.addAMTreeModifiedListener(this);
    }
    
    public void treeModified(AMTreeModifiedEvent event) {
        // The item and the flag both take the event's modified state.
        saveMenuItem.setEnabled(event.isTreeModified()); 
        saveMenuItemEnabledFlag = event.isTreeModified();
    }

}

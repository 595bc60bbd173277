/*
 * Builds the project admin menu bar by extending the inherited File and Edit menus and inserting a
 * View menu, then hides the access manager items until setAMMenuVisible(true) is called. It
 * listens to the application's rule tree modified events to enable Save, and setIsPA gates Save
 * and the editing items on privilege. setAMMenuVisible decides what is showing from Edit menu item
 * counts and fixed indexes, so its insert and remove sequences must match the layout the
 * constructor builds.
 */
package com.velnerix.iman.project;

import com.velnerix.iman.accessmanager.AMTreeModifiedEvent;
import com.velnerix.iman.accessmanager.AMTreeModifiedListener;
import com.velnerix.iman.common.AbstractIMANAdminApplicationMenuBar;
import com.velnerix.util.Registry;

import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 *  This class is the menu bar for the ProjectAdminApplication.
 */
public class ProjectAdminApplicationMenuBar
        extends AbstractIMANAdminApplicationMenuBar
        implements AMTreeModifiedListener {
    
    private Registry registry;
    
    private JMenu fileMenu;
    private JMenu editMenu;
    private JMenu viewMenu;

    private JMenuItem saveMenuItem;
    private JMenuItem cutMenuItem;
    private JMenuItem pasteMenuItem;
    private JMenuItem moveUpMenuItem;
    private JMenuItem moveDownMenuItem;
    private JMenuItem userSettingMenuItem;
    private JMenuItem optionMenuItem;
    private JMenuItem changeOwnershipMenuItem;
    private JMenuItem expandBelowMenuItem;
    
    /**
     * Last modified state reported by the application, kept so setIsPA can re-enable Save when
     * privilege returns while edits are still unsaved.
     */
    protected boolean saveMenuItemEnabledFlag = false;
    
    /**
     * Starts true so Save follows tree modifications until setIsPA reports otherwise.
     */
    private boolean isPAFlag = true;
    
    public ProjectAdminApplicationMenuBar(ProjectAdminApplication app) {
        super(app);
        
        registry=Registry.getRegistry(this);
        
        // file menu
        fileMenu=findMenu("fileMenu");
        // Save goes to index 0 of the File menu, and the separator inserted at index 1 sits right
        // after it.
        saveMenuItem=addMenuItem(fileMenu, "saveAMRuleTreeAction", 0);
        saveMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK));
        saveMenuItem.setEnabled(false);
        fileMenu.insertSeparator(1);
        
        // edit menu
        editMenu=findMenu("editMenu");
        
        cutMenuItem=addMenuItem(editMenu, "cutAction");
        cutMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_MASK));
        pasteMenuItem=addMenuItem(editMenu, "pasteAction");
        pasteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK));
        
        editMenu.addSeparator();
        
        moveUpMenuItem=addMenuItem(editMenu, "moveUpAMRuleTreeAction");
        moveUpMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_U, KeyEvent.CTRL_MASK));
        moveDownMenuItem=addMenuItem(editMenu, "moveDownAMRuleTreeAction");
        moveDownMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.CTRL_MASK));
        
        editMenu.addSeparator();

        // Each add of an item already in the menu moves it to the end, so reading index 0 twice
        // takes the first two existing Edit items in turn and re-appends them after the second
        // separator.
        userSettingMenuItem=(JMenuItem)editMenu.getMenuComponent(0);
        editMenu.add(userSettingMenuItem);
        optionMenuItem=(JMenuItem)editMenu.getMenuComponent(0);
        editMenu.add(optionMenuItem);
        
        changeOwnershipMenuItem=addMenuItemAfter(editMenu, "changeOwnershipAction", "preferencesAction");
        
        // view menu
        viewMenu=new JMenu(registry.getString("viewMenu.NAME"));
        viewMenu.setMnemonic(registry.getChar("viewMenu.MNEMONIC", 'V'));
        viewMenu.setActionCommand("viewMenu");
        add(viewMenu, 2);
        addMenuItem(viewMenu, "refreshAction");
        addMenuItem(viewMenu, "refreshWindowAction");
        viewMenu.addSeparator();
        expandBelowMenuItem=addMenuItem(viewMenu, "expandBelowAMRuleTreeAction");
        expandBelowMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.CTRL_MASK));
        
        app.addAMTreeModifiedListener(this);
        
        // Starts hidden, which strips the access manager items from Edit and the expand item and
        // its separator from View.
        setAMMenuVisible(false);
    }
    
    /**
     * @see com.velnerix.iman.accessmanager.AMTreeModifiedListener#treeModified(AMTreeModifiedEvent)
     */
    public void treeModified(AMTreeModifiedEvent e) {
        // Save is enabled only when the user is PA and the tree is modified; the flag stores the
        // raw modified state for setIsPA.
        saveMenuItem.setEnabled(isPAFlag && e.isTreeModified());
        saveMenuItemEnabledFlag = e.isTreeModified();
    }
    
    public void setAMMenuVisible(boolean visible) {
        if (visible) {
            // At most three Edit items means the access manager items are absent; a third item is
            // the change ownership item, removed first, and the two settings items are then moved
            // from the front back to indexes 6 and 7.
            if (editMenu.getItemCount() <= 3) {
                if (editMenu.getItemCount() == 3)
                    // remove changeOwnershipMenuItem.
                    editMenu.remove(2);
        
                editMenu.insert(cutMenuItem, 0);
                editMenu.insert(pasteMenuItem, 1);
                editMenu.insertSeparator(2);
                editMenu.insert(moveUpMenuItem, 3);
                editMenu.insert(moveDownMenuItem, 4);
                editMenu.insertSeparator(5);
                editMenu.insert(userSettingMenuItem, 6);
                editMenu.insert(optionMenuItem, 7);
                
                viewMenu.addSeparator();
                viewMenu.add(expandBelowMenuItem);
            }
        }
        else {
            // More than three items means the access manager items are showing; six removals at
            // index 0 drop cut through the second separator, and change ownership returns if only
            // the two settings items remain.
            if (editMenu.getItemCount() > 3) {
                for (int i=0; i<=5; i++) {
                    editMenu.remove(0);    // Remove the first item 6 times, removing items 0-5.
                }
                
                if (editMenu.getItemCount() <= 2)
                    editMenu.add(changeOwnershipMenuItem);
                
                // Index 3 is removed before index 2 so the second index still points at the
                // separator; these are the separator and expand item that follow the two refresh
                // items.
                viewMenu.remove(3);
                viewMenu.remove(2);
            }
        }
    }
    
    /**
     * Save needs both privilege and unsaved changes, while the editing items depend on privilege
     * alone.
     */
    public void setIsPA(boolean isPA) {
        isPAFlag = isPA;
        if (saveMenuItem != null)
            saveMenuItem.setEnabled(isPA && saveMenuItemEnabledFlag);
        if (cutMenuItem != null)
            cutMenuItem.setEnabled(isPA);
        if (pasteMenuItem != null)
            pasteMenuItem.setEnabled(isPA);
        if (moveUpMenuItem != null)
            moveUpMenuItem.setEnabled(isPA);
        if (moveDownMenuItem != null)
            moveDownMenuItem.setEnabled(isPA);
    }


}

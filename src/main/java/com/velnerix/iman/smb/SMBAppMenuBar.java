/*
 * Tailors the inherited application menu bar for this client: the constructor first removes four
 * inherited items and then adds, repositions, enables or disables others. All lookups and
 * additions go by key through findMenu, findMenuItem and addMenuItem, which are inherited from the
 * base class.
 */
package com.velnerix.iman.smb;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.common.AbstractIMANApplicationMenuBar;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class SMBAppMenuBar extends AbstractIMANApplicationMenuBar
{
    public SMBAppMenuBar(AbstractAIFUIApplication app)
    {
        super(app); // Need to call the super here ...
        removeInheritedMenuItems();
        manipulateFileMenuItems();
    }

    private void removeInheritedMenuItems()
    {
        // newProcessAction is removed here and added back below, after newCAEItemAction, with its
        // own Ctrl+P accelerator and disabled.
        findMenu("fileNewMenu").remove(findMenuItem("newBVRAction"));
        findMenu("fileNewMenu").remove(findMenuItem("newItemAction"));
        findMenu("fileNewMenu").remove(findMenuItem("newProcessAction"));
        findMenu("viewMenu").remove(findMenuItem("expandBelowAction"));
    }

    private void manipulateFileMenuItems()
    {
        JMenu fileNewMenu = findMenu("fileNewMenu");
        // New-menu items get the Ctrl accelerators E, P, F, D and M, and the URL item gets none.
        // Every new item except the CAE item starts disabled.
        JMenuItem mi = addMenuItem(fileNewMenu, "newCAEItemAction");
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E,
                                                 InputEvent.CTRL_MASK));

        mi = addMenuItem(fileNewMenu, "newProcessAction");
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P,
                                                 InputEvent.CTRL_MASK));
        mi.setEnabled(false);

        mi = addMenuItem(fileNewMenu, "newFolderAction");
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F,
                                                 InputEvent.CTRL_MASK));
        mi.setEnabled(false);

        mi = addMenuItem(fileNewMenu, "newDatasetAction");
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D,
                                                 InputEvent.CTRL_MASK));
        mi.setEnabled(false);

        mi = addMenuItem(fileNewMenu, "newFormAction");
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M,
                                                 InputEvent.CTRL_MASK));
        mi.setEnabled(false);

        mi = addMenuItem(fileNewMenu, "newURLAction");
        mi.setEnabled(false);

        findMenu("viewMenu");
        mi = findMenuItem("propertiesAction");
        mi.setEnabled(false);

        JMenu toolsMenu = findMenu("toolsMenu");
        // The four rule and XML tools start disabled, while the two close actions are enabled.
        mi = addMenuItem(toolsMenu, "AddSMRuleAction");
        mi.setEnabled(false);

        mi = addMenuItem(toolsMenu, "ValidateXMLAction");
        mi.setEnabled(false);

        mi = addMenuItem(toolsMenu, "RemoveSMRuleAction");
        mi.setEnabled(false);

        mi = addMenuItem(toolsMenu, "RemoveAllSMRuleAction");
        mi.setEnabled(false);

        mi = addMenuItem(toolsMenu, "CloseSMIRAction");
        mi.setEnabled(true);

        mi = addMenuItem(toolsMenu, "CloseAllSMIRAction");
        mi.setEnabled(true);

        JMenu fileMenu = findMenu("fileMenu");
        // The separator at position 2 shifts later entries down by one, so positions 4, 5 and 6
        // count from the menu after that insert, and the separator at 7 lands directly after
        // saveAllIRAction.
        fileMenu.insertSeparator(2);

        mi = addMenuItem(fileMenu, "saveAsAction", 4);
        mi.setEnabled(true);

        mi = addMenuItem(fileMenu, "reviseAction", 5);
        mi.setEnabled(true);

        mi = addMenuItem(fileMenu, "saveAllIRAction", 6);
        mi.setEnabled(true);

        fileMenu.insertSeparator(7);

        mi = findMenuItem("saveAction");
        // The null check lets construction finish when the base menus hold no save or cut item.
        if (mi != null)
        {
            mi.setEnabled(false);
        }

        findMenu("editMenu");
        mi = findMenuItem("cutAction");
        if (mi != null)
        {
            mi.setEnabled(false);
        }
    }
}

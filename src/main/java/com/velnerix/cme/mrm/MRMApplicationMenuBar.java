/*
 * Builds the MRM application's menu bar on top of the inherited CME menu bar. The constructor
 * rebuilds the File menu with New and Open submenus and then adds a graphics menu, while the
 * protected hooks build the Edit, View and Tools menus at fixed positions in the bar. clear()
 * later strips the bar down to closing and exiting, and initializeInteropMenus() appends extra
 * actions to the Tools menu, so both expect those menus to be present already. Entries are added
 * through the inherited addMenuItem by action name, optionally with a group name, and labels and
 * mnemonics are read from the registry.
 */
package com.velnerix.cme.mrm;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.common.AbstractCMEApplicationMenuBar;
import com.velnerix.iman.commands.audit.AuditMenu;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.KeyStroke;

/**
 * This class displays the menu bar for the MRM application.
 */
public class MRMApplicationMenuBar extends AbstractCMEApplicationMenuBar {

    /** This constructor displays the menu bar for the MRM application.
     * @param app AbstractAIFUIApplication
     */
    public MRMApplicationMenuBar(AbstractAIFUIApplication app) {
        super(app);
        manipulateFileMenu();
        addGraphicsMenu();
    }

    /**
     * Reduces the File menu to the close and exit actions and takes the Edit, View and Tools menus
     * off the bar; each findMenu result is used without a null check, so all four menus must
     * already exist when this runs.
     */
    public void clear() {
        JMenu menu;
        menu = findMenu("fileMenu");
        menu.removeAll();
        addMenuItem(menu, "ExitGrp", "closeAction");
        addMenuItem(menu, "ExitGrp", "exitAction");
        this.remove(findMenu("editMenu"));
        this.remove(findMenu("viewMenu"));
        this.remove(findMenu("toolsMenu"));
    }

    /**
     * Everything the File menu held before is discarded, so only the entries added here remain.
     */
    private void manipulateFileMenu() {
        JMenu menu;
        //subMenu
        JMenu subFileOpenMenu = null;
        JMenu subFileNewMenu = null;
        // get the file menu
        menu = findMenu("fileMenu");
        // remove all
        menu.removeAll();
        // add the submenu
        subFileNewMenu = new JMenu(registry.getString("fileNewMenu.NAME"));
        // The registry key supplies the mnemonic, and 'N' is used only when the key gives none;
        // the Open submenu below falls back to 'O' the same way.
        subFileNewMenu.setMnemonic(registry.getChar("fileNewMenu.MNEMONIC", 'N'));
        subFileNewMenu.setActionCommand("fileNewMenu");
        subFileOpenMenu = new JMenu(registry.getString("fileOpenMenu.NAME"));
        subFileOpenMenu.setMnemonic(registry.getChar("fileOpenMenu.MNEMONIC", 'O'));
        subFileOpenMenu.setActionCommand("fileOpenMenu");
        // add the submenus to menu
        menu.insert(subFileNewMenu, 0);
        menu.insert(subFileOpenMenu, 1);

        addMenuItem(menu, "OpenGrp", "openAction").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
        addMenuItem(menu, "saveAsAction");

        addMenuItem(menu, "reviseAction");
        addMenuItem(menu, "reviseSuperAction");

        addMenuItem(menu, "ExitGrp", "closeAction");
        addMenuItem(menu, "ExitGrp", "exitAction");

        //get the sub menu new action
        addMenuItem(subFileNewMenu, "FileActionGrp", "newMRMAction");
        addMenuItem(subFileNewMenu, "FileActionGrp", "newDatasetAction");
        addMenuItem(subFileNewMenu, "FileActionGrp", "newProcessAction");

        //get the sub menu open action
        addMenuItem(subFileOpenMenu, "FileActionGrp", "openSearchAction");
        addMenuItem(subFileOpenMenu, "FileActionGrp", "openIDAction");

    }

    protected void addEditMenu() {
        // Add the edit menu items

        JMenu menu;
        // The menu's label comes from the registry, while the action command "editMenu" is the
        // fixed name that findMenu("editMenu") in clear() looks up.
        menu = new JMenu(registry.getString("editMenu.NAME"));
        menu.setMnemonic(registry.getChar("editMenu.MNEMONIC", 'E'));
        menu.setActionCommand("editMenu");
        // Index 1 places Edit directly after the first menu on the bar.
        add(menu, 1);

        // Cut keeps the shared action, but copy and paste use MRM-specific actions, each bound to
        // the usual Ctrl shortcut.
        addMenuItem(menu, "CutCopyPasteGrp", "cutAction").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK));
        addMenuItem(menu, "CutCopyPasteGrp", "MRMCopyAction").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK));
        addMenuItem(menu, "CutCopyPasteGrp", "MRMPasteAction").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK));
        addMenuItem(menu, "CutCopyPasteGrp", "removeAction");

        //get the action
        addMenuItem(menu, "FileActionGrp", "editMRMAction");
        addMenuItem(menu, "FileActionGrp", "saveMRMAction");
        addMenuItem(menu, "FileActionGrp", "deleteMRMAction");
        addMenuItem(menu, "FileActionGrp", "cancelMRMAction");
        addMenuItem(menu, "editCommonGrp", "userSettingAction");
        addMenuItem(menu, "editCommonGrp", "preferencesAction");
    }

    protected void addViewMenu() {
        JMenu menu;

        menu = new JMenu(registry.getString("viewMenu.NAME"));
        menu.setMnemonic(registry.getChar("viewMenu.MNEMONIC", 'V'));
        menu.setActionCommand("viewMenu");
        add(menu, 2);

        addMenuItem(menu, "ViewAuditGrp", "propertiesAction");
        // The audit entry sits between properties and notes, and its form depends on a site
        // preference read in addAuditMenu.
        addAuditMenu(menu);
        addMenuItem(menu, "ViewAuditGrp", "notesAction");
        addMenuItem(menu, "ViewAuditGrp", "createPFMember");

        // Pack and unpack get Ctrl+M and Ctrl+N shortcuts.
        addMenuItem(menu, "PackGrp", "packAction").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, ActionEvent.CTRL_MASK));
        addMenuItem(menu, "PackGrp", "unpackAction").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK));

        addMenuItem(menu, "CutCopyPasteGrp", "PSPAction");
        addMenuItem(menu, "CutCopyPasteGrp", "addComponentAction");

        addMenuItem(menu, "RefreshExpandGrp", "refreshWindowAction");
        addMenuItem(menu, "RefreshExpandGrp", "expandBelowAction");
        addMenuItem(menu, "RefreshExpandGrp", "collapseAction");
    }

    protected void addToolsMenu() {
        JMenu menu;
        JMenu subMenu;

        menu = new JMenu(registry.getString("toolsMenu.NAME"));
        menu.setMnemonic(registry.getChar("toolsMenu.MNEMONIC", 'T'));
        menu.setActionCommand("toolsMenu");
        //RevisionRule
        subMenu = new JMenu(registry.getString("revRuleMenu"));
        subMenu.setIcon(registry.getImageIcon("RevisionRule.ICON"));
        subMenu.setMnemonic(registry.getChar("revRuleMenu.MNEMONIC", 'R'));
        subMenu.setActionCommand("revRuleMenu");

        addMenuItem(subMenu, "revisionRule", "viewSetRevRuleAction");
        addMenuItem(subMenu, "revisionRule", "setMiscFieldsAction");
        addMenuItem(subMenu, "revisionRule", "setOverrideAction");
        addMenuItem(subMenu, "revisionRule", "modifyRevRuleAction");
        addMenuItem(subMenu, "revisionRule", "createRevRuleAction");

        menu.add(subMenu);
        // Tools is inserted at position 4 of the bar.
        add(menu, 4);

        addMenuItem(menu, "createPFMember");
        addMenuItem(menu, "newItemForICOAction");
        addMenuItem(menu, "newICOForItemAction");
        addMenuItem(menu, "newICOForItemRevAction");
    }

    /**
     * Walks two parallel arrays from the interop helper: an action is added only when the flag at
     * the same index is true, so names {"a","b"} with flags {true,false} add only "a".
     */
    public void initializeInteropMenus() {
        JMenu toolsMenu = findMenu("toolsMenu");
        String[] actionNames = ((AbstractCMEApplication) application).getInteropMenuHelper().getActionNames();
        boolean[] actionsNeeded = ((AbstractCMEApplication) application).getInteropMenuHelper().getActionsNeeded();

        for (int i = 0; i < actionNames.length; i++) {

            if (actionsNeeded[i] == true) {
                addMenuItem(toolsMenu, actionNames[i]);
            }

        }
    }

    private void addAuditMenu(JMenu menu) {
        String auditManagerPreference = "OFF";
        AuditMenu auditMenu = null;
        IMANSession session = (IMANSession) application.getSession();

        try {
            // Reads the site-level IMAN_audit_manager preference; any exception leaves the value
            // "OFF".
            auditManagerPreference = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site, "IMAN_audit_manager");
        }
        catch (Exception e) {
            auditManagerPreference = "OFF";
        }

        // "ON" in any letter case shows the AuditMenu submenu; any other value adds the single
        // audit action instead, relabelled from the registry.
        if (auditManagerPreference.equalsIgnoreCase("ON")) { // display the multi format audit menu
            auditMenu = new AuditMenu(this, session);
            menu.add(auditMenu);
        }
        else { // just the single format AuditManager action
            addMenuItem(menu, "ViewAuditGrp", "auditFileAction").setText(registry.getString("auditMenu.NAME"));
        }
    }
}

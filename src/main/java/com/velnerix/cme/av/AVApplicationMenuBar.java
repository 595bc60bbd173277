/*
 * Builds the menu bar for the AV application from action names that the inherited addMenuItem
 * helpers look up. The constructor rebuilds the File menu from user preferences, adds an Insert
 * menu and a graphics menu, then hides the graphics menu. The Edit, View and Tools menus come from
 * protected override methods that put them at bar positions 1, 3 and 3 respectively (addViewMenu
 * uses 2). clear rebuilds File and removes the Edit, View and Tools menus, found by the action
 * commands those methods set on them.
 */
package com.velnerix.cme.av;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.cme.common.AbstractCMEApplicationMenuBar;
import com.velnerix.iman.common.SendAdditionalDataMenu;
import com.velnerix.iman.common.SendToMenu;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.KeyStroke;

public class AVApplicationMenuBar extends AbstractCMEApplicationMenuBar
{
    public AVApplicationMenuBar(AbstractAIFUIApplication application)
    {
        super(application);

        manipulateFileMenu();
        addInsertMenu();
        addGraphicsMenu();
        // The graphics menu starts hidden; this constructor leaves it that way.
        setGraphicsMenuVisibility(false);
    }

    public void clear()
    {
        manipulateFileMenu();
        // findMenu looks menus up by the action commands set in addEditMenu, addViewMenu and
        // addToolsMenu. The File, Insert and graphics menus are not removed here.
        this.remove(this.findMenu("editMenu"));
        this.remove(this.findMenu("viewMenu"));
        this.remove(this.findMenu("toolsMenu"));
    }

    private void manipulateFileMenu()
    {
        JMenu menu = findMenu("fileMenu");
        // Emptying the menu first lets the constructor and clear both call this method without
        // doubling its items.
        menu.removeAll();

        // These defaults only matter if an exception stops the preference lookup. A preference
        // read before the failure keeps its value; a later one stays "false", so its menu item
        // stays hidden.
        String ugMenuOpen = "false";
        String pvMenuOpen = "false";
        String vmuMenuOpen = "false";
        boolean vmuVerionOk = false;

        try
        {
            IMANPreferenceService prefs = ((IMANSession) application.getSession()).getPreferenceService();
            // The three show-button flags come from the all-preferences scope, but the version
            // below is read from the user scope.
            ugMenuOpen = prefs.getString(IMANPreferenceService.IMAN_preference_all, "IMAN_show_open_in_ug_button");
            pvMenuOpen = prefs.getString(IMANPreferenceService.IMAN_preference_all, "IMAN_show_open_in_pv_button");
            vmuMenuOpen = prefs.getString(IMANPreferenceService.IMAN_preference_all, "IMAN_show_open_in_vmu_button");
            String vmuVersion = prefs.getString(IMANPreferenceService.IMAN_preference_user, "IMAN_vmu_version");

            // The length check avoids parsing an empty string. For example, "4" fails the test and
            // "5" passes it. "abc" throws NumberFormatException, which the empty catch swallows,
            // so vmuVerionOk stays false.
            if (vmuVersion != null && vmuVersion.length() > 0 && new Integer(vmuVersion).intValue() >= 5)
            {
                vmuVerionOk = true;
            }
        }
        catch (Exception e)
        {
        }

        // The comparison ignores case, so "TRUE" or "True" also shows the item.
        boolean pvMenuVisible = (pvMenuOpen.equalsIgnoreCase("true") ? true : false);
        boolean ugMenuVisible = (ugMenuOpen.equalsIgnoreCase("true") ? true : false);

        // The VMU item needs both the show preference and a VMU version of 5 or more; the PV and
        // UG items need only their preference.
        if (vmuMenuOpen.equalsIgnoreCase("true") && vmuVerionOk)
        {
            addMenuItem(menu, "openInVMUAction");
        }

        if (pvMenuVisible)
        {
            addMenuItem(menu, "openInPVAction");
        }

        if (ugMenuVisible)
        {
            addMenuItem(menu, "openInUGAction");
        }

        // Any open-in items come first, then Save, then the Save As submenu placed after Save,
        // then Revise, then the bookmark, Close and Exit items.
        addMenuItem(menu, "SaveActionGrp", "saveAction");

        // Additional Save As menu
        JMenu saveAsMenu = new JMenu(registry.getString("fileSaveAsMenu.NAME"));
        saveAsMenu.setIcon(registry.getImageIcon("SaveAsAction.ICON"));
        saveAsMenu.setMnemonic(registry.getChar("fileSaveAsMenu.MNEMONIC", (char) KeyEvent.VK_A));
        saveAsMenu.setActionCommand("fileSaveAsMenu");
        // The submenu is put in place before it is filled; its two items are added to it
        // afterwards.
        addMenuItemAfter(menu, saveAsMenu, "saveAction");
        addMenuItem(saveAsMenu, "saveAsItemRevisionAction");
        addMenuItem(saveAsMenu, "saveAsBOMViewRevisionAction");

        addMenuItem(menu, "SaveActionGrp", "reviseAction");

        addMenuItem(menu, "CMEsaveBookmarkAction");
        addMenuItem(menu, "ExitGrp", "closeAction");
        addMenuItem(menu, "ExitGrp", "exitAction");
    }

    protected void addEditMenu()
    {
        JMenu menu = new JMenu(registry.getString("editMenu.NAME"));
        menu.setMnemonic(registry.getChar("editMenu.MNEMONIC", (char) KeyEvent.VK_E));
        menu.setActionCommand("editMenu");
        // Position 1 places Edit right after the File menu.
        add(menu, 1);

        // addMenuItem returns the created item, so its accelerator can be set here. Only cut
        // (Ctrl+X) and copy (Ctrl+C) get keyboard shortcuts.
        addMenuItem(menu, "CutCopyPasteGrp", "cutAction")
                .setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_MASK));
        addMenuItem(menu, "CutCopyPasteGrp", "copyAction")
                .setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK));
        addMenuItem(menu, "CutCopyPasteGrp", "pasteMPPAction");
        addMenuItem(menu, "CutCopyPasteGrp", "pasteAsAction");
        addMenuItem(menu, "CutCopyPasteGrp", "pasteAlternateAction");
        addMenuItem(menu, "CutCopyPasteGrp", "substituteFromClipboardAction");
        addMenuItem(menu, "CutCopyPasteGrp", "substituteAction");

        // Uses an empty group name and starts unchecked.
        addCheckBoxMenuItem(menu, "", "modifyAbsOccToggle", false);

        addMenuItem(menu, "SettingGrp", "changeOwnershipAction");
        addMenuItem(menu, "editCommonGrp", "userSettingAction");
        addMenuItem(menu, "editCommonGrp", "preferencesAction");
        addMenuItem(menu, "VariantGrp", "varConditionAction");
        addMenuItem(menu, "VariantGrp", "togglePreciseAction");
    }

    protected void addViewMenu()
    {
        JMenu menu = new JMenu(registry.getString("viewMenu.NAME"));
        menu.setMnemonic(registry.getChar("viewMenu.MNEMONIC", (char) KeyEvent.VK_E));
        menu.setActionCommand("viewMenu");
        // Edit and View are inserted into the bar first and filled afterwards. Tools is filled
        // before it is inserted.
        add(menu, 2);

        addMenuItem(menu, "RefreshExpandGrp", "refreshAction");
        addMenuItem(menu, "RefreshExpandGrp", "refreshWindowAction");
        addMenuItem(menu, "RefreshExpandGrp", "expandBelowAction");
        addMenuItem(menu, "RefreshExpandGrp", "collapseAction");
        addMenuItem(menu, "RefreshExpandGrp", "viewTabAddRemoveAction");

        addMenuItem(menu, "PackGrp", "packAction");
        addMenuItem(menu, "PackGrp", "packAllAction");
        addMenuItem(menu, "PackGrp", "unpackAction");
        addMenuItem(menu, "PackGrp", "unpackAllAction");

        addMenuItem(menu, "ViewAuditGrp", "notesAction");

        // All three show-unconfigured toggles start checked.
        addCheckBoxMenuItem(menu, "VariantGrp", "showUnconfiguredItemsAction", true);
        addCheckBoxMenuItem(menu, "VariantGrp", "showUnconfiguredChangesAction", true);
        addCheckBoxMenuItem(menu, "VariantGrp", "showUnconfiguredOccsAction", true);

        addMenuItem(menu, "ViewAuditGrp", "propertiesAction");
    }

    protected void addToolsMenu()
    {
        // Create the tools menu and add it to the menu bar.
        JMenu menu = new JMenu(registry.getString("toolsMenu.NAME"));
        menu.setMnemonic(registry.getChar("toolsMenu.MNEMONIC", (char) KeyEvent.VK_T));
        menu.setActionCommand("toolsMenu");

        // Add the CI/CO menu to the tools menu.
        JMenu cicoMenu = new JMenu(registry.getString("cicoMenu.NAME"));
        // Unlike getChar, this has no fallback, so the registry string must be non-empty or
        // charAt(0) throws StringIndexOutOfBoundsException. The project menu below follows the
        // same rule.
        cicoMenu.setMnemonic((registry.getString("cicoMenu.MNEMONIC")).charAt(0));
        cicoMenu.setActionCommand("cicoMenu");
        menu.add(cicoMenu);

        // These check-in/check-out items pass a null group.
        addMenuItem(cicoMenu, null, "checkOutAction");
        addMenuItem(cicoMenu, null, "checkInAction");
        addMenuItem(cicoMenu, null, "transferCheckOutAction");
        addMenuItem(cicoMenu, null, "notifyListAction");
        addMenuItem(cicoMenu, null, "checkOutHistoryAction");

        // Add the ID Display Rule menu to the tools menu.
        JMenu idDisplayRuleMenu = new JMenu(registry.getString("idDisplayRuleMenu.NAME"));
        idDisplayRuleMenu.setMnemonic(registry.getChar("idDisplayRuleMenu.MNEMONIC", (char) KeyEvent.VK_D));
        idDisplayRuleMenu.setActionCommand("idDisplayRuleMenu");
        menu.add(idDisplayRuleMenu);

        addMenuItem(idDisplayRuleMenu, "idDisplayGrp", "viewIdDisplayRuleAction");
        addMenuItem(idDisplayRuleMenu, "idDisplayGrp", "modifyIdDisplayRuleAction");
        addMenuItem(idDisplayRuleMenu, "idDisplayGrp", "createIdDisplayRuleAction");

        menu.addSeparator();

        // Project menu
        JMenu projectMenu = new JMenu(registry.getString("project.NAME"));
        projectMenu.setMnemonic((registry.getString("project.MNEMONIC")).charAt(0));
        projectMenu.setActionCommand("projectAction");

        addMenuItem(projectMenu, "assignToProjectAction");
        addMenuItem(projectMenu, "removeFromProjectAction");

        menu.add(projectMenu);

        menu.addSeparator();

        // Add the Revision Rule menu item to the tools menu.
        JMenu revRuleMenu = new JMenu(registry.getString("revRuleMenu"));
        revRuleMenu.setIcon(registry.getImageIcon("RevisionRule.ICON"));
        revRuleMenu.setMnemonic(registry.getChar("revRuleMenu.MNEMONIC", (char) KeyEvent.VK_R));
        revRuleMenu.setActionCommand("revRuleMenu");
        menu.add(revRuleMenu);

        addMenuItem(revRuleMenu, "revisionRule", "viewSetRevRuleAction");
        addMenuItem(revRuleMenu, "revisionRule", "setMiscFieldsAction");
        addMenuItem(revRuleMenu, "revisionRule", "endItemEffectAction");
        addMenuItem(revRuleMenu, "revisionRule", "setOverrideAction");
        addMenuItem(revRuleMenu, "revisionRule", "modifyRevRuleAction");
        addMenuItem(revRuleMenu, "revisionRule", "createRevRuleAction");

        // Variant management sub menu
        JMenu variantsMenu = new JMenu(registry.getString("variantsMenu.NAME"));
        variantsMenu.setIcon(registry.getImageIcon("variants.ICON"));

        addMenuItem(variantsMenu, "VariantGrp", "configureVariantAction");
        // The check state is read from the application once, when the menu is built. The cast
        // requires the owning application to be an AVApplication.
        addCheckBoxMenuItem(variantsMenu, "onlyConfigureRootAction").setSelected(
                ((AVApplication) application).isVariantConfigAtRootOnly());
        addMenuItem(variantsMenu, "VariantGrp", "searchVIAction");
        addMenuItem(variantsMenu, "VariantGrp", "countModulesAction");
        addMenuItem(variantsMenu, "VariantGrp", "unlinkViAction");
        addMenuItem(variantsMenu, "VariantGrp", "updateViAction");

        menu.add(variantsMenu);

        // add CME's BOM compare menu
        JMenu bomCompareMenu = new JMenu(registry.getString("CMEbomCompareMenu.NAME"));
        bomCompareMenu.setMnemonic(registry.getChar("CMEbomCompareMenu.MNEMONIC", (char) KeyEvent.VK_C));
        menu.add(bomCompareMenu);
        addMenuItem(bomCompareMenu, "bomCompareGrp", "CMEbomCompareAction");
        addMenuItem(bomCompareMenu, "bomCompareGrp", "CMEbomCompareLowestLevelAction");
        addMenuItem(bomCompareMenu, "bomCompareGrp", "CMEbomCompareClearAction");

        addMenuItem(bomCompareMenu, "bomCompareSelectionGrp", "SelectUnusedAction");
        addMenuItem(bomCompareMenu, "bomCompareSelectionGrp", "SelectUsedOnceAction");
        addMenuItem(bomCompareMenu, "bomCompareSelectionGrp", "SelectUsedOnceDiffRevAction");
        addMenuItem(bomCompareMenu, "bomCompareSelectionGrp", "SelectUsedMoreAction");
        addMenuItem(bomCompareMenu, "bomCompareSelectionGrp", "SelectUsedMoreDiffRevAction");

        // These items go straight into the Tools menu after the submenus, not into a submenu.
        addMenuItem(menu, "CreateApprPathGrp", "createAppearancePathAction");

        addMenuItem(menu, "ConnectionGrp", "connectAction");
        addMenuItem(menu, "ConnectionGrp", "disconnectAction");

        JMenu importMenu = new JMenu(registry.getString("importMenu.NAME"));
        importMenu.setMnemonic(registry.getChar("importMenu.MNEMONIC", (char) KeyEvent.VK_E));
        importMenu.setActionCommand("importMenu");

        // The separator goes in before the import submenu, so it comes between the connection
        // items and import/export.
        menu.addSeparator();
        menu.add(importMenu);

        addMenuItem(importMenu, "importExportGrp", "importObjectsAction");
        addMenuItem(importMenu, "importExportGrp", "importRemoteAction");

        JMenu exportMenu = new JMenu(registry.getString("exportMenu.NAME"));
        exportMenu.setMnemonic(registry.getChar("exportMenu.MNEMONIC", (char) KeyEvent.VK_E));
        exportMenu.setActionCommand("exportMenu");
        menu.add(exportMenu);

        addMenuItem(exportMenu, "importExportGrp", "exportObjectsAction");

        addMenuItem(menu, "IntermediateDataCaptureAction");
        addMenuItem(menu, "generatePortfolioAction");

        // Add the "Send To" menu
        JMenu sendToMenu = new SendToMenu(registry.getString("sendToMenu.NAME"), application);
        sendToMenu.setMnemonic(registry.getChar("sendToMenu.MNEMONIC", (char) KeyEvent.VK_S));
        menu.add(sendToMenu);

        // Add the "Send Additional Data" menu
        JMenu sendAdditionalDataMenu = new SendAdditionalDataMenu(registry.getString("sendAdditionalDataToMenu.NAME"),
                application);
        sendAdditionalDataMenu.setMnemonic(registry.getChar("sendAdditionalDataToMenu.MNEMONIC", (char) KeyEvent.VK_A));
        menu.add(sendAdditionalDataMenu);

        // Tools goes into the bar at position 3 only after all its submenus and items exist.
        add(menu, 3);
    }

    private void addInsertMenu()
    {
        JMenu insertMenu = new JMenu(registry.getString("insertMenu.NAME"));
        insertMenu.setMnemonic(registry.getChar("insertMenu.MNEMONIC", (char) KeyEvent.VK_I));
        insertMenu.setActionCommand("insertMenu");
        // Insert is added at bar position 2 from the constructor.
        add(insertMenu, 2);

        // New Menu
        addMenuItem(insertMenu, "NewItemGrp", "newItemMPPAction");
        addMenuItem(insertMenu, "NewItemGrp", "newAVAction");
    }
}

/*
 * Builds the FSE menu bar on top of the common CME menu bar: the constructor rebuilds the File
 * menu, inserts an Insert menu at index 2, adds a Graphics menu and hides it. The Edit, View and
 * Tools builders insert their menus at indices 1, 2 and 3 and add items by action key under group
 * names. Several entries depend on session state: the File menu's open-in items on preferences,
 * the effectivity submenu on V7 and legacy effectivity modes, and the audit entry on a site
 * preference. The application calls clear when no license is granted, rebuilding File and removing
 * Edit, View and Tools.
 */
package com.velnerix.cme.fse;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.cme.common.AbstractCMEApplicationMenuBar;
import com.velnerix.iman.commands.audit.AuditMenu;
import com.velnerix.iman.common.SendAdditionalDataMenu;
import com.velnerix.iman.common.SendToMenu;
import com.velnerix.iman.effectivity.OccurrenceEffectivityMode;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Menu bar for FSE application.<br/>
 * <br/>
 *
 */
public class FSEApplicationMenuBar extends AbstractCMEApplicationMenuBar {

	public FSEApplicationMenuBar(AbstractAIFUIApplication application) {
		super(application);
		// manipulateFileMenu needs a menu with action command fileMenu to exist at this point,
		// since it calls removeAll on what findMenu returns.
		manipulateFileMenu();
		addInsertMenu();
		addGraphicsMenu();		
		setGraphicsMenuVisibility(false);
	}
	
	
	/**
	 * Rebuilds the File menu and removes the Edit, View and Tools menus.
	 */
	public void clear(){
		// Only the Edit, View and Tools menus are removed; the Insert and Graphics menus added by
		// the constructor are not touched here.
		manipulateFileMenu();
		remove(findMenu("editMenu"));
		remove(findMenu("viewMenu"));
		remove(findMenu("toolsMenu"));
	}
	

	/**
	 * Manipulates the items present in file menu.
	 */
	private void manipulateFileMenu() {

		JMenu fileMenu = findMenu("fileMenu");
		// Emptying the menu first keeps repeated calls, from the constructor and from clear, from
		// duplicating items.
		fileMenu.removeAll();
		// Open and Open As come first in every rebuild; optional open-in items are appended after
		// them in VMU, PV, UG order.
		addMenuItem(fileMenu, "OpenActionGrp", "openAction");
		addMenuItem(fileMenu, "OpenActionGrp", "openAsAction");

		// Defaults used when a preference cannot be read; the catch below swallows any failure, so
		// values read before the failing call keep what they got, e.g. if the version lookup
		// throws, the three show flags stay as read and isVMUVersion5 stays false.
		String showUGMenuItem = "false";
		String showPVMenuItem = "false";
		String showVMUMenuItem = "false";
		boolean isVMUVersion5 = false;
		try {
			IMANPreferenceService prefService = ((IMANSession) application
					.getSession()).getPreferenceService();
			showUGMenuItem = prefService.getString(
					IMANPreferenceService.IMAN_preference_all,
					"IMAN_show_open_in_ug_button");
			showPVMenuItem = prefService.getString(
					IMANPreferenceService.IMAN_preference_all,
					"IMAN_show_open_in_pv_button");
			showVMUMenuItem = prefService.getString(
					IMANPreferenceService.IMAN_preference_all,
					"IMAN_show_open_in_vmu_button");
			String vmuVersion = prefService.getString(
					IMANPreferenceService.IMAN_preference_user,
					"IMAN_vmu_version");
			// The VMU item needs a version of 5 or more: "5" or "7" sets the flag, "4" leaves it
			// false, and a non-numeric value throws NumberFormatException, which the catch
			// absorbs.
			if (vmuVersion != null && vmuVersion.length() > 0) {
				int version = new Integer(vmuVersion).intValue();
				if (version >= 5)
					isVMUVersion5 = true;
			}
		} catch (Exception exception) {
		}

		// Calling equalsIgnoreCase on the literal makes a null preference simply read as false.
		boolean showPV = "true".equalsIgnoreCase(showPVMenuItem);
		boolean showUG = "true".equalsIgnoreCase(showUGMenuItem);
		boolean showVMU = "true".equalsIgnoreCase(showVMUMenuItem);
		
		if (showVMU && isVMUVersion5) {
			addMenuItem(fileMenu, "openInVMUAction");
		}
		if (showPV) {
			addMenuItem(fileMenu, "openInPVAction");
		}
		if (showUG) {
			addMenuItem(fileMenu, "openInUGAction");
		}

		addSeparatorAfter(fileMenu, "reviseAction");

		// One separator follows the open-in items, choosing VMU over PV over UG: with PV and UG
		// shown and VMU hidden it goes after the PV item; with none shown no separator is added
		// here.
		if (showVMU && isVMUVersion5) {
			addSeparatorAfter(fileMenu, "openInVMUAction");
		} else if (showPV) {
			addSeparatorAfter(fileMenu, "openInPVAction");
		} else if (showUG) {
			addSeparatorAfter(fileMenu, "openInUGAction");
		}

		addMenuItem(fileMenu, "SaveActionGrp", "saveAction");

		// append a SubMenu to the Save Menu
		final JMenu fileSaveAsMenu = new JMenu(registry
				.getString("fileSaveAsMenu.NAME"));
		fileSaveAsMenu.setIcon(registry.getImageIcon("SaveAsAction.ICON"));
		fileSaveAsMenu.setMnemonic(registry
				.getChar("fileSaveAsMenu.MNEMONIC", 'A'));
		fileSaveAsMenu.setActionCommand("fileSaveAsMenu");
		addMenuItemAfter(fileMenu, fileSaveAsMenu, "saveAction");

		addMenuItem(fileSaveAsMenu, "saveAsItemRevisionAction");
		addMenuItem(fileSaveAsMenu, "saveAsBOMViewRevisionAction");

		addMenuItem(fileMenu, "SaveActionGrp", "reviseAction");
		addMenuItem(fileMenu, "CMEsaveBookmarkAction");
		addMenuItem(fileMenu, "ExitGrp", "closeAction");		
		addMenuItem(fileMenu, "ExitGrp", "exitAction");

	}

	
	/**
	 * Inserted at index 1, the second menu position; cut and copy get Ctrl+X and Ctrl+C
	 * accelerators.
	 */
	protected void addEditMenu() {

		// Construct the Edit menu...
		JMenu editMenu = new JMenu(registry.getString("editMenu.NAME"));
		editMenu.setMnemonic(registry.getChar("editMenu.MNEMONIC", 'E'));
		editMenu.setActionCommand("editMenu");

		// ...and add it to the application.
		add(editMenu, 1);

		JMenuItem menuItem = addMenuItem(editMenu, "CutCopyPasteGrp",
				"cutAction");
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X,
				ActionEvent.CTRL_MASK));
		menuItem = addMenuItem(editMenu, "CutCopyPasteGrp", "copyAction");
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,
				ActionEvent.CTRL_MASK));

		addMenuItem(editMenu, "CutCopyPasteGrp", "pasteMPPAction");
		addMenuItem(editMenu, "CutCopyPasteGrp", "pasteAsAction");
		addMenuItem(editMenu, "CutCopyPasteGrp", "pasteAlternateAction");
		addMenuItem(editMenu, "CutCopyPasteGrp", "substituteFromClipboardAction");
		addMenuItem(editMenu, "CutCopyPasteGrp", "substituteAction");
		addMenuItem(editMenu, "DeleteRemoveGrp", "removeAction");
		addMenuItem(editMenu, "DeleteRemoveGrp", "deleteAction");
		addMenuItem(editMenu, "DeleteRemoveGrp", "purgeAction");
		addMenuItem(editMenu, "DeleteRemoveGrp", "latestAction");
		addMenuItem(editMenu, "SettingGrp", "changeOwnershipAction");

		// A check box rather than a plain item; its last argument is false, as for
		// dataPanelToggle, while the three unconfigured-content toggles in View pass true.
		addCheckBoxMenuItem(editMenu, "InContext", "modifyAbsOccToggle", false);

		addMenuItem(editMenu, "editCommonGrp", "userSettingAction");
		addMenuItem(editMenu, "editCommonGrp", "preferencesAction");

		addMenuItem(editMenu, "VariantGrp", "varConditionAction");
		addMenuItem(editMenu, "VariantGrp", "togglePreciseAction");
	}

	
	/**
	 * Adds insert menu.
	 */
	private void addInsertMenu() {
		// Construct the insert menu.
		final JMenu insertMenu = new JMenu(registry.getString("insertMenu.NAME"));
		insertMenu.setMnemonic(registry.getChar("insertMenu.MNEMONIC", 'I'));
		insertMenu.setActionCommand("insertMenu");

		// Insert menu items.
		addMenuItem(insertMenu, "NewItemGrp", "newMEWorkareaAction");
		addMenuItem(insertMenu, "NewAttGrp", "newFolderAction");
		addMenuItem(insertMenu, "NewAttGrp", "newDatasetAction");
		addMenuItem(insertMenu, "NewAttGrp", "newFormAction");
		addMenuItem(insertMenu, "NewAttGrp", "newBVRAction");
		addMenuItem(insertMenu, "NewAttGrp", "newURLAction");
		addMenuItem(insertMenu, "ProcessChangeGrp", "newProcessAction");
		addMenuItem(insertMenu, "EnvelopeGrp", "newEnvelopeAction");
		// The index is taken at the moment of the call, so menus already at 2 or later shift one
		// place right.
		add(insertMenu, 2);
	}

	
	@Override
	protected void addViewMenu() {
		// Construct the View menu and add it to the application.
		JMenu viewMenu = new JMenu(registry.getString("viewMenu.NAME"));
		viewMenu.setMnemonic(registry.getChar("viewMenu.MNEMONIC", 'E'));
		viewMenu.setActionCommand("viewMenu");
		// View is also added at index 2, so its final position relative to Insert depends on which
		// of the two is added later.
		add(viewMenu, 2);

		addMenuItem(viewMenu, "RefreshExpandGrp", "refreshAction");
		addMenuItem(viewMenu, "RefreshExpandGrp", "refreshWindowAction");
		addMenuItem(viewMenu, "RefreshExpandGrp", "expandBelowAction");
		addMenuItem(viewMenu, "RefreshExpandGrp", "collapseAction");
		addMenuItem(viewMenu, "RefreshExpandGrp", "viewTabAddRemoveAction");
		addMenuItem(viewMenu, "PackGrp", "packAction");
		addMenuItem(viewMenu, "PackGrp", "packAllAction");
		addMenuItem(viewMenu, "PackGrp", "unpackAction");
		addMenuItem(viewMenu, "PackGrp", "unpackAllAction");
		addMenuItem(viewMenu, "ViewAuditGrp", "notesAction");

		addCheckBoxMenuItem(viewMenu, "dataPanelToggleGrp", "dataPanelToggle", false);

		addMenuItem(viewMenu, "ViewAuditGrp", "accessAction");
		addMenuItem(viewMenu, "ViewAuditGrp", "namedReferencesAction");
		addMenuItem(viewMenu, "OrganizationGrp", "organizationAction");

		addCheckBoxMenuItem(viewMenu, "VariantGrp", "showUnconfiguredItemsAction", true);
		addCheckBoxMenuItem(viewMenu, "VariantGrp", "showUnconfiguredChangesAction", true);
		addCheckBoxMenuItem(viewMenu, "VariantGrp", "showUnconfiguredOccsAction", true);

		addMenuItem(viewMenu, "ViewAuditGrp", "propertiesAction");
		// The audit entry is appended last and takes one of two forms, chosen by addAuditMenu.
		addAuditMenu(viewMenu);
	}
	
	
	@Override
	protected void addToolsMenu() {
		// Build the Tools menu..
        JMenu toolsMenu = new JMenu(registry.getString("toolsMenu.NAME"));
        toolsMenu.setMnemonic(registry.getChar("toolsMenu.MNEMONIC", 'T'));
        toolsMenu.setActionCommand("toolsMenu");

        // ...CICO submenu...
        JMenu cicoMenu = new JMenu(registry.getString("cicoMenu.NAME"));
        // Mnemonics read with getString(...).charAt(0) have no default, so an empty registry value
        // throws StringIndexOutOfBoundsException; those read with getChar fall back to the given
        // letter.
        cicoMenu.setMnemonic(registry.getString("cicoMenu.MNEMONIC").charAt(0));
        cicoMenu.setActionCommand("cicoMenu");
        toolsMenu.add(cicoMenu);
                
        addMenuItem(cicoMenu, null, "checkOutAction");
        addMenuItem(cicoMenu, null, "checkInAction");
        addMenuItem(cicoMenu, null, "transferCheckOutAction");
        addMenuItem(cicoMenu, null, "notifyListAction");
        addMenuItem(cicoMenu, null, "checkOutHistoryAction");
        
        // ...Id Display Rules submenu...
        JMenu idDisplayRuleMenu = new JMenu(registry.getString("idDisplayRuleMenu.NAME"));
        idDisplayRuleMenu.setMnemonic(registry.getChar("idDisplayRuleMenu.MNEMONIC", 'D'));
        idDisplayRuleMenu.setActionCommand("idDisplayRuleMenu");
        toolsMenu.add(idDisplayRuleMenu);
                
        addMenuItem(idDisplayRuleMenu, "idDisplayGrp", "viewIdDisplayRuleAction");
        addMenuItem(idDisplayRuleMenu, "idDisplayGrp", "modifyIdDisplayRuleAction");
        addMenuItem(idDisplayRuleMenu, "idDisplayGrp", "createIdDisplayRuleAction");

        // Separators split Tools into CICO and display rules, the project submenu, then revision
        // rules and what follows.
        toolsMenu.addSeparator();

        // ...Project submenu...
        JMenu projectMenu = new JMenu(registry.getString("project.NAME"));
        projectMenu.setMnemonic(registry.getString("project.MNEMONIC").charAt(0));
        projectMenu.setActionCommand("projectAction");        
                
        addMenuItem(projectMenu, "assignToProjectAction");
        addMenuItem(projectMenu, "removeFromProjectAction");
        
        toolsMenu.add(projectMenu);
        
        toolsMenu.addSeparator();

        final JMenu revRuleMenu = new JMenu(registry.getString("revRuleMenu"));        
        revRuleMenu.setIcon(registry.getImageIcon("RevisionRule.ICON"));
        revRuleMenu.setMnemonic(registry.getChar("revRuleMenu.MNEMONIC", 'R'));
        revRuleMenu.setActionCommand("revRuleMenu");
        toolsMenu.add(revRuleMenu);
        
        addMenuItem(revRuleMenu, "revisionRule", "viewSetRevRuleAction");
        addMenuItem(revRuleMenu, "revisionRule", "setMiscFieldsAction");
        addMenuItem(revRuleMenu, "revisionRule", "endItemEffectAction");
        addMenuItem(revRuleMenu, "revisionRule", "setOverrideAction"); 
        addMenuItem(revRuleMenu, "revisionRule", "modifyRevRuleAction");        
        addMenuItem(revRuleMenu, "revisionRule", "createRevRuleAction");
        
        // Create the submenu.
        final JMenu effectivityMenu = new JMenu(registry.getString("effectivityMenu.NAME"));
        effectivityMenu.setMnemonic(registry.getChar("effectivityMenu.MNEMONIC", 'f'));
        effectivityMenu.setActionCommand("effectivityMenu");                
        
        // add item(s) to submenu
        
        boolean isInV7Mode = false;
        boolean isLegacyMode = false;
        
        // Failure to query the session leaves both flags false, which selects reveffAction, no
        // effectivity map item and the occurrence effectivity submenu.
        try {
            IMANSession session = (IMANSession) application.getSession();
            isInV7Mode = session.isInV7Mode();
            // Legacy mode is derived from the session's occurrence effectivity preference through
            // OccurrenceEffectivityMode, compared by identity with the LEGACY constant.
            isLegacyMode = OccurrenceEffectivityMode.getModeFromPreferenceValue(session) == OccurrenceEffectivityMode.LEGACY;
        } catch (final Exception exception) {
            // Ignore it.
        }
        
        // Worked case: in V7 mode with legacy effectivity the submenu holds endItemEffectAction,
        // effMapAction and occEffectAction; outside V7 with non-legacy mode it holds reveffAction
        // and a nested submenu with view and create items.
        addMenuItem(effectivityMenu, (isInV7Mode ? "endItemEffectAction" : "reveffAction"));        
        
        if (isInV7Mode)
        {
        	addMenuItem(effectivityMenu, "effMapAction");
        }
        
        // Legacy mode gets a single item; any other mode gets a nested submenu instead.
        if (isLegacyMode)
        {
        	// Add the Maintain Occurrence Effectivity item to the menu.
        	addMenuItem(effectivityMenu, "occEffectAction");;
        }
        else
        {
            // Create the occurrence effectivity submenu.
            final JMenu occEffMenu = new JMenu(registry.getString("occEffMenu.NAME"));
            occEffMenu.setMnemonic(registry.getChar("occEffMenu.MNEMONIC", 'o'));
            occEffMenu.setActionCommand("occEffMenu");                
            
            // Add the occurrence effectivity items to the submenu.
            
            addMenuItem(occEffMenu, "occEff.viewAction");
            addMenuItem(occEffMenu, "occEff.createAction");
            
            // Add the sub menu to the effectivity menu.
            effectivityMenu.add(occEffMenu);        	
        }
        
        // Add the menu to the tools menu.
        toolsMenu.add(effectivityMenu);        

        // Variant Menu
        final JMenu variantsMenu = new JMenu(registry.getString("variantsMenu.NAME"));        
        // Variants has an icon but no mnemonic or action command set here.
        variantsMenu.setIcon(registry.getImageIcon("variants.ICON"));
        
        addMenuItem(variantsMenu, "VariantGrp", "configureVariantAction");
        
        // The check box starts in the application's current root-only variant configuration state;
        // the cast requires the owning application to be an FSEApplication.
        addCheckBoxMenuItem(variantsMenu, "onlyConfigureRootAction")
        .setSelected(((FSEApplication)application).isVariantConfigAtRootOnly());
        
        addMenuItem(variantsMenu, "VariantGrp", "searchVIAction");
        addMenuItem(variantsMenu, "VariantGrp", "countModulesAction");
        addMenuItem(variantsMenu, "VariantGrp", "unlinkViAction");
        addMenuItem(variantsMenu, "VariantGrp", "updateViAction");
        
        toolsMenu.add(variantsMenu); 
        
        // Baseline, address list, data capture and portfolio entries sit directly in Tools between
        // the submenus.
        addMenuItem(toolsMenu, "BaselineGrp", "BaselineAction");

        // DiMan Menu
        final JMenu dimanMenu = new JMenu(registry.getString("dimanMenu.NAME"));
        dimanMenu.setMnemonic(registry.getString("dimanMenu.MNEMONIC").charAt(0));
        dimanMenu.setActionCommand("dimanMenu");
        
        toolsMenu.add(dimanMenu);
        		        
        final JMenu publishMenu = new JMenu(registry.getString("publishMenu.NAME"));
        publishMenu.setMnemonic(registry.getString("publishMenu.MNEMONIC").charAt(0));
        publishMenu.setActionCommand("publishMenu");

        dimanMenu.add(publishMenu);
        
        addMenuItem(publishMenu, null, "publishToDefaultOdsAction");
        addMenuItem(publishMenu, null, "publishToDefaultOdsDotDotDotAction");
        addMenuItem(publishMenu, null, "publishToPublicationListAction");
    
        final JMenu unpublishMenu = new JMenu(registry.getString("unpublishMenu.NAME"));
        unpublishMenu.setMnemonic(registry.getString("unpublishMenu.MNEMONIC").charAt(0));
        unpublishMenu.setActionCommand("unpublishMenu");

        dimanMenu.add(unpublishMenu);
        addMenuItem(unpublishMenu, null, "unpublishFromDefaultOdsAction");
        addMenuItem(unpublishMenu, null, "unpublishFromDefaultOdsDotDotDotAction");
        addMenuItem(unpublishMenu, null, "unpublishFromPublishedToSitesAction");
        addMenuItem(unpublishMenu, null, "unpublishFromSpecificSitesAction");
        
        // Archive Menu
        final JMenu archiveMenu = new JMenu(registry.getString("archiveMenu.NAME"));
        archiveMenu.setMnemonic(registry.getString("archiveMenu.MNEMONIC").charAt(0));
        archiveMenu.setActionCommand("archiveMenu");
        
        toolsMenu.add(archiveMenu);
        
        addMenuItem(archiveMenu, null, "rulesBasedMarkForArchiveAction");
        addMenuItem(archiveMenu, null, "rulesBasedMarkForRestoreAction");  
        
        addMenuItem(toolsMenu, "AddListGrp", "addressListAction");
        
        final JMenu importMenu = new JMenu(registry.getString("importMenu.NAME"));
        importMenu.setMnemonic(registry.getChar("importMenu.MNEMONIC", 'E'));
        importMenu.setActionCommand("importMenu");
        // The separator goes in before the Import menu, setting off Import and Export from the
        // items above.
        toolsMenu.addSeparator();
        toolsMenu.add(importMenu);        
        addMenuItem(importMenu, "importExportGrp", "importObjectsAction");
        addMenuItem(importMenu, "importExportGrp", "importRemoteAction");
        
        final JMenu exportMenu = new JMenu(registry.getString("exportMenu.NAME"));
        exportMenu.setMnemonic(registry.getChar("exportMenu.MNEMONIC", 'E'));
        exportMenu.setActionCommand("exportMenu");
        toolsMenu.add(exportMenu);        
        addMenuItem(exportMenu, "importExportGrp", "exportObjectsAction");

        addMenuItem(toolsMenu, "IntermediateDataCaptureAction");
        addMenuItem(toolsMenu, "generatePortfolioAction");
        
        // Send To submenus.
        final JMenu sendToMenu = new SendToMenu(registry.getString("sendToMenu.NAME"), this.application);
        sendToMenu.setMnemonic(registry.getChar("sendToMenu.MNEMONIC", 'S'));
        toolsMenu.add(sendToMenu);

        final JMenu sendAdditionalDataMenu = new SendAdditionalDataMenu(
                registry.getString("sendAdditionalDataToMenu.NAME"),
                this.application);
        sendAdditionalDataMenu.setMnemonic(registry.getChar("sendAdditionalDataToMenu.MNEMONIC", 'A'));
        toolsMenu.add(sendAdditionalDataMenu);

        // ...and add the menu to the application.
        add(toolsMenu, 3);

	}
	
	
	/**
	 * Chooses between a full audit submenu and a single audit item from the site preference
	 * IMAN_audit_manager.
	 */
	private void addAuditMenu(final JMenu parentMenu) {
        JMenuItem menuItem = null;
        // Construct and add the audit menu or just the audit item
        // depending on the preference.
        final IMANSession session = (IMANSession) application.getSession();
        String auditManager;
        try {
            // Unlike the File menu preferences, this one is read at site scope.
            final IMANPreferenceService prefService = session.getPreferenceService();
            auditManager = prefService.getString(IMANPreferenceService.IMAN_preference_site,
                    "IMAN_audit_manager");
        } catch (final Exception exception) {
            // A failed preference read counts as OFF, giving the single-item form.
            auditManager = "OFF";
        }
        // The match is case-insensitive and only ON selects the full submenu; for example "on"
        // selects it, while "yes" or "OFF" fall to the single item.
        if (auditManager.equalsIgnoreCase("ON")) {
            final JMenu auditMenu = new AuditMenu(this, session);
            parentMenu.add(auditMenu);
        } else {
            menuItem = addMenuItem(parentMenu, "ViewAuditGrp", "auditFileAction");
            // The single item is relabelled with the audit menu's registry name.
            menuItem.setText(registry.getString("auditMenu.NAME"));
        }
    }

}

/*
 * Builds the menu bar for the CC application on top of the shared CME menu bar, filling menus from
 * registry keys and named actions. The constructor rebuilds the File menu, adds the Insert menu,
 * and builds a Graphics menu that starts hidden. The Edit, View and Tools builders are protected
 * and are not called from this class. Several entries depend on session state read at build time:
 * preferences decide the open-in items and the audit entry, the viewer license level decides the
 * session submenu, and session modes decide the effectivity layout. The recent-session list goes
 * into an inherited field, and a mouse listener refreshes it whenever the pointer enters that
 * submenu.
 */
package com.velnerix.cme.cc;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.cme.common.AbstractCMEApplicationMenuBar;
import com.velnerix.cme.mpp.OpenWitheMPowerUtils;
import com.velnerix.iman.commands.audit.AuditMenu;
import com.velnerix.iman.common.SendAdditionalDataMenu;
import com.velnerix.iman.common.SendToMenu;
import com.velnerix.iman.effectivity.OccurrenceEffectivityMode;
import com.velnerix.iman.kernel.IMANComponentPartProxy;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.OpenSessionMRUList;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class CCApplicationMenuBar extends AbstractCMEApplicationMenuBar
{
	/**
	 * The same object as the inherited application, kept with its CC type for the license lookup
	 * and the recent-session list. It stays null until the constructor casts it, and a non-CC
	 * application makes that cast throw ClassCastException.
	 */
	CCApplication ccApp = null;

	public CCApplicationMenuBar(AbstractAIFUIApplication application)
	{
		super(application);

		ccApp = (CCApplication) application;

		// manipulateFileMenu reads ccApp for the viewer license level, so it must run after the
		// cast above.
		manipulateFileMenu();

		addInsertMenu();

		addGraphicsMenu();
		// The Graphics menu is fully built here but starts hidden.
		setGraphicsMenuVisibility(false);

	}

	/**
	 * Rebuilds the File menu and drops the Edit, View and Tools menus. The keys passed to findMenu
	 * are the action commands set on those menus in addEditMenu, addViewMenu and addToolsMenu.
	 */
	public void clear()
	{
		// manipulateFileMenu begins with removeAll on the File menu, so calling it again replaces
		// the entries rather than duplicating them.
		manipulateFileMenu();

		remove(findMenu("editMenu"));
		remove(findMenu("viewMenu"));
		remove(findMenu("toolsMenu"));
	}

	/**
	 * Fills the File menu in this order: New submenu, Open items, optional open-in items, Save,
	 * Save As and Revise, bookmark, optional session items, then Close and Exit. Most action items
	 * are added disabled.
	 */
	private void manipulateFileMenu()
	{
		JMenu fileMenuMenu = findMenu("fileMenu");

		//Menu cleanup
		fileMenuMenu.removeAll();

		//New menu
		JMenu newMenu = new JMenu(registry.getString("fileNewMenu"));
		fileMenuMenu.add(newMenu);
		newMenu.setActionCommand("fileNewMenu");

		// Each New action is anchored after the previous one, which keeps the order CC, SC, config
		// context.
		addMenuItem(newMenu, "newCCAction");
		addMenuItemAfter(newMenu, "newSCAction", "newCCAction");
		addMenuItemAfter(newMenu, "newConfigContextAction", "newSCAction");

		//Open menu
		addMenuItem(fileMenuMenu, "OpenActionGrp", "openAction").setEnabled(false);
		addMenuItem(fileMenuMenu, "OpenActionGrp", "openAsAction").setEnabled(false);

		// The three display preferences default to "False" and the VMU flag to false, so a missing
		// or unreadable preference hides its item.
		String showUGButton = "False";
		String showPVButton = "False";
		String showVMUButton= "False";
		boolean showVMUButtonFlag = false;

		try
		{
			IMANSession session = (IMANSession) application.getSession();
			IMANPreferenceService preferenceService = session.getPreferenceService();
			showUGButton  = preferenceService.getString(IMANPreferenceService.IMAN_preference_all, "IMAN_show_open_in_ug_button");
			showPVButton  = preferenceService.getString(IMANPreferenceService.IMAN_preference_all, "IMAN_show_open_in_pv_button");
			showVMUButton = preferenceService.getString(IMANPreferenceService.IMAN_preference_all, "IMAN_show_open_in_vmu_button");

			// The VMU version is read at user level, unlike the three display preferences, which
			// are read across all levels.
			String vmu_version = preferenceService.getString(IMANPreferenceService.IMAN_preference_user, "IMAN_vmu_version");

			//The VMU button is only shown for version 5 or later
			if(vmu_version != null && vmu_version.length() > 0)
			{
				// A version string that is not a whole number throws NumberFormatException here.
				// The catch below then leaves showVMUButtonFlag false, while the three display
				// preferences already read keep their values. Example: "6" gives 6 >= 5, so the
				// flag is true; "4" gives false.
				Integer versionNo = new Integer(vmu_version);
				int versionCheck = versionNo.intValue();

				if(versionCheck >= 5)
				{
					showVMUButtonFlag = true;
				}
				else
				{
					showVMUButtonFlag = false;
				}
			}
		}
		catch(Exception ex)
		{
			//Preferences that cannot be read keep their defaults, so the buttons are not displayed.
		}

		// Matching ignores case, so "true" and "TRUE" both show an item; any other value does not.
		boolean pvButton = showPVButton.equalsIgnoreCase("True");
		boolean ugButton = showUGButton.equalsIgnoreCase("True");
		boolean vmuButton = showVMUButton.equalsIgnoreCase("True");

		// The VMU item needs both the display preference and a version of 5 or later. Example: a
		// display value of "True" with version "4" still hides it.
		if(vmuButton && showVMUButtonFlag)
		{
			addMenuItem(fileMenuMenu, "openInVMUAction");
		}

		if (pvButton)
		{
			addMenuItem(fileMenuMenu, "openInPVAction");
		}

		if (ugButton)
		{
			addMenuItem(fileMenuMenu, "openInUGAction");
		}

		// At most one separator is added. It goes after the VMU item if that was added, else after
		// PV, else after UG, and none goes in when no open-in item is shown. The first branch
		// repeats the condition at 113, so its anchor item always exists.
		if(vmuButton && showVMUButtonFlag)
		{
        	addSeparatorAfter(fileMenuMenu, "openInVMUAction");
		}
		else if (pvButton)
		{
        	addSeparatorAfter(fileMenuMenu, "openInPVAction");
		}
		else if (ugButton)
        {
        	addSeparatorAfter(fileMenuMenu, "openInUGAction");
        }

		//Save menu
		addMenuItem(fileMenuMenu, "SaveActionGrp", "saveAction").setEnabled(false);


		// Save As is a submenu anchored after saveAction, so it sits right after Save. It holds
		// the two save-as actions, both disabled.
		JMenu saveAsMenu = new JMenu(registry.getString("fileSaveAsMenu.NAME"));
		saveAsMenu.setIcon(registry.getImageIcon("SaveAsAction.ICON"));
		saveAsMenu.setMnemonic(registry.getChar("fileSaveAsMenu.MNEMONIC", 'A'));
		saveAsMenu.setActionCommand("fileSaveAsMenu");
		addMenuItemAfter(fileMenuMenu, saveAsMenu, "saveAction");

		addMenuItem(saveAsMenu, "saveAsItemRevisionAction").setEnabled(false);
		addMenuItem(saveAsMenu, "saveAsBOMViewRevisionAction").setEnabled(false);

		addMenuItem(fileMenuMenu, "SaveActionGrp", "reviseAction").setEnabled(false);
		// This separator splits the save group from the bookmark item that follows.
		addSeparatorAfter(fileMenuMenu, "reviseAction");
		addMenuItem(fileMenuMenu, "CMEsaveBookmarkAction").setEnabled(false);
		
		boolean isHosting = true ;
		int preferLicenseLevel = 0 ;
		try 
		{
			 preferLicenseLevel  = ((IMANSession) ccApp.getSession()).getPVViewerService().getPreferLicenseLevel();
		}
		catch (IMANException e1) 
		{
			e1.printStackTrace();
		}
		
		// Level 0 or 1 means no hosting, and 2 or more means hosting. If the viewer service
		// throws, the level stays 0, so hosting is off and the earlier true value is always
		// overwritten.
		isHosting= ((preferLicenseLevel <= 1)?false:true);
		
		// A missing key counts as suppressed (default true). The session items therefore appear
		// only when the registry sets suppressSessionFile to false and hosting is on.
		boolean bSuppressSessionFile = registry.getBoolean("suppressSessionFile", true);
		
		if(isHosting && !bSuppressSessionFile)
		{
			JMenu startupMenu = new JMenu(registry.getString("openSessionMenu.NAME"));
			startupMenu.setMnemonic(registry.getChar("openSessionMenu.MNEMONIC", 'N'));
			startupMenu.setActionCommand("openSessionMenu");
			// The session submenu is anchored after the bookmark item. The save-session action is
			// then anchored on "openSessionMenu", the action command set on this submenu just
			// above.
			addMenuItemAfter(fileMenuMenu, startupMenu, "CMEsaveBookmarkAction");

			// The returned list goes into the inherited sessionList field, which the mouse
			// listener below refreshes.
			sessionList = OpenSessionMRUList.addOpenSessionMenuItems(startupMenu, ccApp);

			startupMenu.addMouseListener(new openSessionMenuMouseListener());
	
			addMenuItemAfter(fileMenuMenu, "CMEsaveSessionAction", "openSessionMenu");
			addSeparatorAfter(fileMenuMenu, "CMEsaveBookmarkAction");
		}

		//Exit menu
		addMenuItem(fileMenuMenu, "ExitGrp", "closeAction");
		addMenuItem(fileMenuMenu, "ExitGrp", "exitAction");
	}

	/**
	 * Inserts the Edit menu at index 1 of the bar. Since the index applies at the time of the
	 * call, the final order depends on when each builder runs.
	 */
	protected void addEditMenu()
	{
		JMenu editMenu = new JMenu(registry.getString("editMenu.NAME"));
		editMenu.setMnemonic(registry.getChar("editMenu.MNEMONIC", 'E'));
		editMenu.setActionCommand("editMenu");
		add(editMenu, 1);

		JMenuItem cutItem = addMenuItem(editMenu, "CutCopyPasteGrp", "cutAction");
		// Cut and Copy get Ctrl+X and Ctrl+C shortcuts, but both start disabled.
		cutItem.setAccelerator((KeyStroke.getKeyStroke('X', InputEvent.CTRL_MASK)));
		cutItem.setEnabled(false);

		JMenuItem copyItem = addMenuItem(editMenu, "CutCopyPasteGrp", "copyAction");
		copyItem.setAccelerator((KeyStroke.getKeyStroke('C', InputEvent.CTRL_MASK)));
		copyItem.setEnabled(false);

		addMenuItem(editMenu, "CutCopyPasteGrp", "pasteMPPAction").setEnabled(false);
		addMenuItem(editMenu, "CutCopyPasteGrp", "pasteAsAction").setEnabled(false);
		addMenuItem(editMenu, "CutCopyPasteGrp", "pasteAlternateAction").setEnabled(false);
		addMenuItem(editMenu, "CutCopyPasteGrp", "substituteFromClipboardAction").setEnabled(false);
		addMenuItem(editMenu, "CutCopyPasteGrp", "substituteAction").setEnabled(false);

		JMenuItem removeByelement = addMenuItem(editMenu, "DeleteRemoveGrp", "removeAction");
		removeByelement.setEnabled(false);

		addMenuItem(editMenu, "DeleteRemoveGrp", "deleteAction");
		removeByelement.setEnabled(false);

		addMenuItem(editMenu, "DeleteRemoveGrp", "purgeAction").setEnabled(false);
		addMenuItem(editMenu, "DeleteRemoveGrp", "latestAction").setEnabled(false);
		addMenuItem(editMenu, "SettingGrp", "changeOwnershipAction");

		// The in-context modify toggle starts unchecked and disabled.
		addCheckBoxMenuItem(editMenu, "InContext", "modifyAbsOccToggle", false).setEnabled(false);

		addMenuItem(editMenu, "editCommonGrp", "userSettingAction");
		addMenuItem(editMenu, "editCommonGrp", "preferencesAction");

		// The variant condition and precise toggle entries start disabled.
		addMenuItem(editMenu, "VariantGrp", "varConditionAction").setEnabled(false);
		addMenuItem(editMenu, "VariantGrp", "togglePreciseAction").setEnabled(false);
	}

	/**
	 * Inserts the Insert menu at index 2. Every entry is added disabled and grouped by the kind of
	 * object it creates.
	 */
	private void addInsertMenu()
	{
		JMenu insertMenu = new JMenu(registry.getString("insertMenu.NAME"));
		insertMenu.setMnemonic(registry.getChar("insertMenu.MNEMONIC", 'I'));
		insertMenu.setActionCommand("insertMenu");
		add(insertMenu, 2);

		addMenuItem(insertMenu, "NewItemGrp", "newItemMPPAction").setEnabled(false);
		addMenuItem(insertMenu, "NewItemGrp", "newGDEAction").setEnabled(false);
		addMenuItem(insertMenu, "NewItemGrp", "newGDELinkAction").setEnabled(false);
		addMenuItem(insertMenu, "NewItemGrp", "newPSConnectionAction").setEnabled(false);
		addMenuItem(insertMenu, "NewItemGrp", "newAVAction").setEnabled(false);
		addMenuItem(insertMenu, "NewAttGrp", "newFolderAction").setEnabled(false);
		addMenuItem(insertMenu, "NewAttGrp", "newDatasetAction").setEnabled(false);
		addMenuItem(insertMenu, "NewAttGrp", "newFormAction").setEnabled(false);
		addMenuItem(insertMenu, "NewAttGrp", "newBVRAction").setEnabled(false);
		addMenuItem(insertMenu, "NewAttGrp", "newURLAction").setEnabled(false);
		addMenuItem(insertMenu, "ProcessChangeGrp", "newProcessAction").setEnabled(false);
		addMenuItem(insertMenu, "EnvelopeGrp", "newEnvelopeAction").setEnabled(false);
	}

	/**
	 * Also inserts at index 2, which pushes any menu already there, such as the Insert menu added
	 * by the constructor, one place to the right.
	 */
	protected void addViewMenu()
	{

		JMenu viewMenu = new JMenu(registry.getString("viewMenu.NAME"));
		viewMenu.setMnemonic(registry.getChar("viewMenu.MNEMONIC", 'E'));
		viewMenu.setActionCommand("viewMenu");
		add(viewMenu, 2);

		addMenuItem(viewMenu, "RefreshExpandGrp", "refreshAction").setEnabled(false);
		addMenuItem(viewMenu, "RefreshExpandGrp", "refreshWindowAction").setEnabled(false);

		addMenuItem(viewMenu, "RefreshExpandGrp", "expandBelowAction").setEnabled(false);
		addMenuItem(viewMenu, "RefreshExpandGrp", "collapseAction").setEnabled(false);
		addMenuItem(viewMenu, "RefreshExpandGrp", "viewTabAddRemoveAction").setEnabled(false);

		addMenuItem(viewMenu, "PackGrp", "packAction").setEnabled(false);
		addMenuItem(viewMenu, "PackGrp", "packAllAction").setEnabled(false);
		addMenuItem(viewMenu, "PackGrp", "unpackAction").setEnabled(false);
		addMenuItem(viewMenu, "PackGrp", "unpackAllAction").setEnabled(false);
		addMenuItem(viewMenu, "ViewAuditGrp", "notesAction").setEnabled(false);

		JMenuItem access = addMenuItem(viewMenu, "ViewAuditGrp", "accessAction");
		access.setEnabled(false);

		addMenuItem(viewMenu, "ViewAuditGrp", "namedReferencesAction").setEnabled(false);
		access.setEnabled(false);

		addMenuItem(viewMenu, "OrganizationGrp", "organizationAction").setEnabled(false);

		// The three show-unconfigured toggles start checked but disabled.
		addCheckBoxMenuItem(viewMenu, "VariantGrp", "showUnconfiguredItemsAction", true).setEnabled(false);
		addCheckBoxMenuItem(viewMenu, "VariantGrp", "showUnconfiguredChangesAction", true).setEnabled(false);
		addCheckBoxMenuItem(viewMenu, "VariantGrp", "showUnconfiguredOccsAction", true).setEnabled(false);

		addMenuItem(viewMenu, "ViewAuditGrp", "propertiesAction").setEnabled(false);

		// The audit entry goes between Properties and the data panel toggles.
		addAuditMenu(viewMenu);

		addCheckBoxMenuItem(viewMenu, "dataPanelToggleGrp", "dataPanelToggle", false).setEnabled(false);

		// Both panel toggles start unchecked.
		addCheckBoxMenuItem(viewMenu, "dataPanelToggleGroup", "toggleCCNavigatorAction", false);
		addCheckBoxMenuItem(viewMenu, "dataPanelToggleGroup", "toggleCCStructuresAction", false).setEnabled(false);

	}

	/**
	 * Builds the whole Tools menu with its submenus first, then inserts it at index 3 of the bar
	 * at the end of the method.
	 */
	protected void addToolsMenu()
	{
		JMenu toolsMenu = new JMenu(registry.getString("toolsMenu.NAME"));
		toolsMenu.setMnemonic(registry.getChar("toolsMenu.MNEMONIC", 'T'));
		toolsMenu.setActionCommand("toolsMenu");

		//check in check out menu
		JMenu checkInCheckOutMenu = new JMenu(registry.getString("cicoMenu.NAME"));
		// Here, and at 330, 442, 448, 457 and 467, the mnemonic is the first character of a
		// registry string. That string must not be empty, or charAt(0) throws
		// StringIndexOutOfBoundsException; getChar, used elsewhere, instead falls back to a
		// default character.
		checkInCheckOutMenu.setMnemonic(registry.getString("cicoMenu.MNEMONIC").charAt(0));
		checkInCheckOutMenu.setActionCommand("cicoMenu");
		toolsMenu.add(checkInCheckOutMenu);

		// These items are added with a null group.
		addMenuItem(checkInCheckOutMenu, null, "checkOutAction").setEnabled(false);
		addMenuItem(checkInCheckOutMenu, null, "checkInAction").setEnabled(false);
		addMenuItem(checkInCheckOutMenu, null, "transferCheckOutAction").setEnabled(false);
		addMenuItem(checkInCheckOutMenu, null, "notifyListAction").setEnabled(false);
		addMenuItem(checkInCheckOutMenu, null, "checkOutHistoryAction").setEnabled(false);

		//id display rule menu
		JMenu idDisplayRuleMenu = new JMenu(registry.getString("idDisplayRuleMenu.NAME"));
		idDisplayRuleMenu.setMnemonic(registry.getChar("idDisplayRuleMenu.MNEMONIC", 'D'));
		idDisplayRuleMenu.setActionCommand("idDisplayRuleMenu");
		toolsMenu.add(idDisplayRuleMenu);

		addMenuItem(idDisplayRuleMenu, "idDisplayGrp", "viewIdDisplayRuleAction");
		addMenuItem(idDisplayRuleMenu, "idDisplayGrp", "modifyIdDisplayRuleAction");
		addMenuItem(idDisplayRuleMenu, "idDisplayGrp", "createIdDisplayRuleAction");

		toolsMenu.addSeparator();

		//Project item menu
		JMenu projectMenu = new JMenu(registry.getString("project.NAME"));
		projectMenu.setMnemonic(registry.getString("project.MNEMONIC").charAt(0));
		projectMenu.setActionCommand("projectAction");
		addMenuItem(projectMenu, "assignToProjectAction");
		addMenuItem(projectMenu, "removeFromProjectAction");

		toolsMenu.add(projectMenu);

		toolsMenu.addSeparator();

		//RevisionRule menu
		JMenu revisionMenu = new JMenu(registry.getString("revRuleMenu"));
		revisionMenu.setIcon(registry.getImageIcon("RevisionRule.ICON"));
		revisionMenu.setMnemonic(registry.getChar("revRuleMenu.MNEMONIC", 'R'));
		revisionMenu.setActionCommand("revRuleMenu");
		toolsMenu.add(revisionMenu);

		addMenuItem(revisionMenu, "revisionRule", "viewSetRevRuleAction").setEnabled(false);
		addMenuItem(revisionMenu, "revisionRule", "setMiscFieldsAction").setEnabled(false);
		addMenuItem(revisionMenu, "revisionRule", "endItemEffectAction").setEnabled(false);
		addMenuItem(revisionMenu, "revisionRule", "setOverrideAction").setEnabled(false);
		addMenuItem(revisionMenu, "revisionRule", "modifyRevRuleAction").setEnabled(false);
		addMenuItem(revisionMenu, "revisionRule", "createRevRuleAction").setEnabled(false);

		//Effectivity Menu
		JMenu effectivityMenu = new JMenu(registry.getString("effectivityMenu.NAME"));
		effectivityMenu.setMnemonic(registry.getChar("effectivityMenu.MNEMONIC", 'f'));
		effectivityMenu.setActionCommand("effectivityMenu");

		// Both flags stay false if the session calls throw, which gives the non-V7 layout with the
		// occurrence submenu.
		boolean inV7Mode = false;
		boolean inOccurrenceEffectivityLegacyMode = false;
		try
		{
			IMANSession imanSession = (IMANSession) application.getSession();
			inV7Mode = imanSession.isInV7Mode();
			inOccurrenceEffectivityLegacyMode = OccurrenceEffectivityMode.getModeFromPreferenceValue(imanSession) == OccurrenceEffectivityMode.LEGACY;
		}
		catch(Exception exception)
		{
			// On failure both flags stay false.
		}
		// Example: in V7 mode the menu gets endItemEffectAction and then effMapAction; otherwise
		// it gets reveffAction alone.
		addMenuItem(effectivityMenu, inV7Mode ? "endItemEffectAction" : "reveffAction");

		if(inV7Mode)
		{
			addMenuItem(effectivityMenu, "effMapAction");
		}

		//legacy mode offers the single occurrence effectivity action
		if (inOccurrenceEffectivityLegacyMode)  
		{
			addMenuItem(effectivityMenu, "occEffectAction");
		}
		else 
		{
			// Occurrence Effectivity - sub menu 
			JMenu occEffSubMenu = new JMenu(registry.getString("occEffMenu.NAME"));
			occEffSubMenu.setMnemonic(registry.getChar("occEffMenu.MNEMONIC", 'o'));
			occEffSubMenu.setActionCommand("occEffMenu");
			addMenuItem(occEffSubMenu, "occEff.viewAction");
			addMenuItem(occEffSubMenu, "occEff.createAction");
			effectivityMenu.add(occEffSubMenu);
		}
		toolsMenu.add(effectivityMenu);

		//Variants menu
		JMenu variantMenu = new JMenu(registry.getString("variantsMenu.NAME"));
		variantMenu.setIcon(registry.getImageIcon("variants.ICON"));
		addMenuItem(variantMenu, "VariantGrp", "configureVariantAction");
		// The check state copies the application's root-only variant setting at build time.
		addCheckBoxMenuItem(variantMenu, "onlyConfigureRootAction").setSelected(((CCApplication) application).isVariantConfigAtRootOnly());
		addMenuItem(variantMenu, "VariantGrp", "searchVIAction");
		addMenuItem(variantMenu, "VariantGrp", "countModulesAction");
		addMenuItem(variantMenu, "VariantGrp", "unlinkViAction");
		addMenuItem(variantMenu, "VariantGrp", "updateViAction");
		toolsMenu.add(variantMenu);

		//Search Menu
		addMenuItem(toolsMenu, "SearchGrp", "avBrowserFindClipboardItemsAction").setEnabled(false);

		// CAD-BOM Align cadBomAlignMenu
		JMenu cadBomAlignMenu;
		
		// The CAD-BOM submenu is added only when component-part usage is enabled for the session.
		// Unlike most submenus here, it gets no action command.
		if (IMANComponentPartProxy.isUsageEnabled((IMANSession) application.getSession()))
		{
			cadBomAlignMenu = new JMenu(registry.getString("cadBomAlignMenu.NAME"));
			cadBomAlignMenu.setMnemonic(registry.getChar("cadBomAlignMenu.MNEMONIC", 'E'));
			addMenuItem (cadBomAlignMenu, "publishCADtoUsageAction");
			addMenuItem (cadBomAlignMenu, "CCAddToLayoutAction");
			addMenuItem (cadBomAlignMenu, "splitSubUsageAction");
			addMenuItem (cadBomAlignMenu, "mergeSubUsagesAction");
			toolsMenu.add(cadBomAlignMenu);
		}

		//BOM compare menu
		JMenu bomCompareMenu = new JMenu(registry.getString("CMEbomCompareMenu.NAME"));
		bomCompareMenu.setMnemonic(registry.getChar("CMEbomCompareMenu.MNEMONIC", 'C'));
		bomCompareMenu.setActionCommand("bomCompareMenu");
		toolsMenu.add(bomCompareMenu);

		addMenuItem(bomCompareMenu, "bomCompareSelectionGrp", "SelectUnderUsedAction").setEnabled(false);
		addMenuItem(bomCompareMenu, "bomCompareSelectionGrp", "SelectUsedAction").setEnabled(false);
		addMenuItem(bomCompareMenu, "bomCompareSelectionGrp", "SelectOverUsedAction").setEnabled(false);
		addMenuItem(bomCompareMenu, "bomCompareGrpSetup", "AcctabilityCheckAction").setEnabled(false);
		addMenuItem(bomCompareMenu, "bomCompareGrp", "CMEbomCompareAction").setEnabled(false);
		addMenuItem(bomCompareMenu, "bomCompareGrp", "CMEbomCompareBatchAction").setEnabled(false);
		addMenuItem(bomCompareMenu, "bomCompareGrp", "FindInCompanion").setEnabled(false);
		addMenuItem(bomCompareMenu, "bomCompareGrp", "CMEbomCompareClearAction").setEnabled(false);

		//Baseline Action
		addMenuItem(toolsMenu, "BaselineGrp", "BaselineAction").setEnabled(false);

		//DiMAN menu
		JMenu diManMenu = new JMenu(registry.getString("dimanMenu.NAME"));
		diManMenu.setMnemonic(registry.getString("dimanMenu.MNEMONIC").charAt(0));
		diManMenu.setActionCommand("dimanMenu");
		toolsMenu.add(diManMenu);

		//Publish menu
		JMenu publishMenu =  new JMenu(registry.getString("publishMenu.NAME"));
		publishMenu.setMnemonic(registry.getString("publishMenu.MNEMONIC").charAt(0));
		publishMenu.setActionCommand("publishMenu");
		diManMenu.add(publishMenu);
		addMenuItem(publishMenu, null,"publishToDefaultOdsAction");
		addMenuItem(publishMenu, null,"publishToDefaultOdsDotDotDotAction");
		addMenuItem(publishMenu, null,"publishToPublicationListAction");

		//Unpublish menu
		JMenu unpublishMenu =  new JMenu(registry.getString("unpublishMenu.NAME"));
		unpublishMenu.setMnemonic(registry.getString("unpublishMenu.MNEMONIC").charAt(0));
		unpublishMenu.setActionCommand("unpublishMenu");
		diManMenu.add(unpublishMenu);
		addMenuItem(unpublishMenu, null,"unpublishFromDefaultOdsAction");
		addMenuItem(unpublishMenu, null,"unpublishFromDefaultOdsDotDotDotAction");
		addMenuItem(unpublishMenu, null,"unpublishFromPublishedToSitesAction");
		addMenuItem(unpublishMenu, null,"unpublishFromSpecificSitesAction");

		//Archive/Restore
		JMenu archiveMenu =  new JMenu(registry.getString("archiveMenu.NAME"));
		archiveMenu.setMnemonic(registry.getString("archiveMenu.MNEMONIC").charAt(0));
		archiveMenu.setActionCommand("archiveMenu");
		toolsMenu.add(archiveMenu);

		addMenuItem(archiveMenu, null,"rulesBasedMarkForArchiveAction");
		addMenuItem(archiveMenu, null,"rulesBasedMarkForRestoreAction");

		//Add list Menu
		addMenuItem(toolsMenu, "AddListGrp", "addressListAction").setEnabled(false);

		addMenuItem(toolsMenu, "ConnectionGrp", "connectAction").setEnabled(false);
		addMenuItem(toolsMenu, "ConnectionGrp", "disconnectAction").setEnabled(false);

		// The same variable is reused for the Export menu below. The separator goes before Import.
		JMenu iaemenu= new JMenu(registry.getString("importMenu.NAME"));
		iaemenu.setMnemonic(registry.getChar("importMenu.MNEMONIC", 'E'));
		iaemenu.setActionCommand("importMenu");
		toolsMenu.addSeparator();
		toolsMenu.add(iaemenu);
		addMenuItem(iaemenu, "importExportGrp", "importObjectsAction");
		addMenuItem(iaemenu, "importExportGrp", "importRemoteAction");

		iaemenu= new JMenu(registry.getString("exportMenu.NAME"));
		iaemenu.setMnemonic(registry.getChar("exportMenu.MNEMONIC", 'E'));
		iaemenu.setActionCommand("exportMenu");
		toolsMenu.add(iaemenu);
		addMenuItem(iaemenu, "importExportGrp", "exportObjectsAction");

		addMenuItem(toolsMenu, "ReportGrp", "reportAction").setEnabled(false);
		addMenuItem(toolsMenu, "ConfigContextGrp", "setConfigClosureRuleAction").setEnabled(false);
		addMenuItem(toolsMenu, "ConfigContextGrp", "saveConfigAction").setEnabled(false);
		addMenuItem(toolsMenu, "ConfigContextGrp", "saveConfigAsAction").setEnabled(false);
		addMenuItem(toolsMenu, "ConfigContextGrp", "setConfigAction").setEnabled(false);
		addMenuItem(toolsMenu, "ConfigContextGrp", "restoreConfigAction").setEnabled(false);
		addMenuItem(toolsMenu, "assignGrp", "CCAssignAction").setEnabled(false);
		addMenuItem(toolsMenu, "IntermediateDataCaptureAction").setEnabled(false);
		addMenuItem(toolsMenu, "generatePortfolioAction").setEnabled(false);
		addMenuItem(toolsMenu, "CreateApprPathGrp", "createAppearancePathAction").setEnabled(false);

		// The Process Simulate item is added only when that tool is reported installed for this
		// application.
		if (OpenWitheMPowerUtils.isProcessSimulateInstalled(application))
		{
			addMenuItem(toolsMenu, "openWithProcessSimulateAction");
		}

		// Both send submenus receive the application. Their entries are filled by those classes,
		// not here.
		JMenu sendToMenu =  new SendToMenu(registry.getString("sendToMenu.NAME"), application);
		sendToMenu.setMnemonic(registry.getChar("sendToMenu.MNEMONIC", 'S'));
		toolsMenu.add(sendToMenu);

		//add send additional data sub menu
		JMenu sendAdditionalMenu = new SendAdditionalDataMenu(registry.getString("sendAdditionalDataToMenu.NAME"), application);
		sendAdditionalMenu.setMnemonic(registry.getChar("sendAdditionalDataToMenu.MNEMONIC",'A'));
		toolsMenu.add(sendAdditionalMenu);

		// Index 3 is applied only now, after all submenus are in place.
		add(toolsMenu, 3);
	}

	/**
	 * Reads the site-level audit manager preference. Only "ON", in any case, gives the full
	 * AuditMenu submenu. Any other value, or a failed read (treated as "OFF"), gives a single
	 * audit item instead.
	 */
	private void addAuditMenu(JMenu viewMenu)
	{
		JMenu auditMenu = null;

		IMANSession session = (IMANSession) application.getSession();
		String auditManager;

		try
		{
			auditManager =  session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site, "IMAN_audit_manager");
		}
		catch(Exception exception)
		{
			auditManager =  "OFF";
		}

		if(auditManager.equalsIgnoreCase("ON"))
		{
			auditMenu = new AuditMenu(this, session);
			viewMenu.add(auditMenu);
		}
		else
		{
			JMenuItem item = addMenuItem(viewMenu, "ViewAuditGrp", "auditFileAction");
			// The single item takes the audit menu's name as its label, so it reads like the
			// submenu it stands in for.
			item.setText(registry.getString("auditMenu.NAME"));
		}
	}

    /**
     * Refreshes the recent-session entries each time the pointer enters the session submenu, so
     * sessions saved after the menu was built appear. A NullPointerException during the refresh is
     * printed and the menu is left as it was.
     */
    class openSessionMenuMouseListener extends MouseAdapter
    {
       public void mouseEntered(MouseEvent mouseevent)
       {
          try
          {
             sessionList.updateMRUEntries(ccApp);
          }
          catch (NullPointerException e)
          {
             e.printStackTrace();
          }
       }
    }
}

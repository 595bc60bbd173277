/*
 * Builds the menu bar for the MPP application on top of the shared CME menu bar. The constructor
 * rewrites the inherited File menu and adds the Insert and Graphics menus. The Edit, View and
 * Tools builders are protected methods that insert their menus at fixed positions, and clear()
 * strips the bar back to a rebuilt File menu. Which File and Tools items appear depends on session
 * preferences, the viewer licence level, the LAUNCH_EXPRESS system property and the effectivity
 * modes read from the session. Items are named by action keys, usually with a group name, while
 * submenu labels, icons and mnemonics are read from the registry.
 */
package com.velnerix.cme.mpp;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.cme.common.AbstractCMEApplicationMenuBar;
import com.velnerix.iman.commands.audit.AuditMenu;
import com.velnerix.iman.common.SendAdditionalDataMenu;
import com.velnerix.iman.common.SendToMenu;
import com.velnerix.iman.effectivity.OccurrenceEffectivityMode;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.OpenSessionMRUList;

import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * mppApp keeps the application cast to its concrete type, so the session queries, the variant
 * setting and the Open Session listener can reach it.
 */
public class MPPApplicationMenuBar extends AbstractCMEApplicationMenuBar
{

  // Private data members
  private MPPApplication mppApp = null;

  // ****************************
  // **  C-tors and final
  // **  initialization method
  // ****************************
  // ===========================================================================
  /**
   * Creates the menu bar for the given MPP application.
   */
  public MPPApplicationMenuBar(AbstractAIFUIApplication application)
  {
    super(application);
    // The cast must happen before the File menu is built, because manipulateFileMenu and the Open
    // Session listener read mppApp. An argument that is not an MPPApplication throws
    // ClassCastException here.
    mppApp = (MPPApplication) application;
    manipulateFileMenu();
    addInsertMenu();
    addGraphicsMenu();
    // The Graphics menu is built now but starts hidden, and setGraphicsMenuVisibility is the
    // switch that shows it later.
    setGraphicsMenuVisibility(false);
  }

  // ===========================================================================
  /**
   * Clears the menubar of menus which should not be shown on the application
   * level. The File menu is rebuilt, while the Edit, View and Tools menus are
   * removed.
   */
  public void clear()
  {
    // manipulateFileMenu empties the File menu first, so calling clear after construction rebuilds
    // the menu instead of appending duplicate items. The Insert and Graphics menus are left in
    // place.
    manipulateFileMenu();
    // Menus are looked up by the action command given when they were built, so the Edit, View and
    // Tools builders must keep the names editMenu, viewMenu and toolsMenu for these removals to
    // match.
    remove(findMenu("editMenu"));
    remove(findMenu("viewMenu"));
    remove(findMenu("toolsMenu"));
  }

  // ****************************
  // **  Menu Construction
  // **  methods
  // ****************************

  // ===========================================================================
  /**
   * Prunes and adds menu items to the already availabe File menu.
   */
  private void manipulateFileMenu()
  {
    // Rebuilds the File menu in this order: open items, optional external-viewer open items,
    // optional print items, save and collaboration items, optional session items, then close and
    // exit. It runs from the constructor and again from clear.
    JMenuItem menuItem;

    JMenu cmeFileMenu = findMenu("fileMenu");
    // removeAll drops every item, including those from an earlier call, so each rebuild starts
    // from an empty menu.
    cmeFileMenu.removeAll();

    addMenuItem(cmeFileMenu, "OpenActionGrp", "openAction");
    addMenuItem(cmeFileMenu, "OpenActionGrp", "openAsAction");

    // ------------------------------------------------------------------
    // Get the preference values
    // ------------------------------------------------------------------
    String showOpenInUGButton = "false";
    // Each flag defaults to "false", so a preference read that throws leaves its Open In item
    // hidden. Flags that were read before the failure keep their values.
    String showOpenInPVButton = "false";
    String showOpenInVMUButton = "false";
    // vmu becomes 1 only when the user-level VMU version parses to a number of at least 5. For
    // example, "5" or "7" gives 1 and "4" leaves 0. A non-numeric value such as "5.1" throws
    // NumberFormatException, which the empty catch absorbs, so vmu stays 0.
    int vmu = 0;
    try
    {
      IMANPreferenceService preferenceService = ((IMANSession) application.getSession()).getPreferenceService();
      showOpenInUGButton = preferenceService.getString(IMANPreferenceService.IMAN_preference_all,
          "IMAN_show_open_in_ug_button");
      showOpenInPVButton = preferenceService.getString(IMANPreferenceService.IMAN_preference_all,
          "IMAN_show_open_in_pv_button");
      showOpenInVMUButton = preferenceService.getString(IMANPreferenceService.IMAN_preference_all,
          "IMAN_show_open_in_vmu_button");

      // for the VMU button to enable, both the IMAN_show_open_in_vmu_button
      // and IMAN_vmu_version should not be blank and the version should be >= 5
      String VMUVersion = preferenceService.getString(IMANPreferenceService.IMAN_preference_user, "IMAN_vmu_version");
      if (VMUVersion != null && VMUVersion.length() > 0)
      {
        int level = new Integer(VMUVersion).intValue();
        if (level >= 5)
          vmu = 1;
      }
    } catch (Exception e)
    {
    }

    // A right is granted only for the case-insensitive value "true". Any other string, such as
    // "yes", keeps that item hidden.
    boolean hasUGRight = false;
    boolean hasPVRight = false;
    boolean hasVMURight = false;
    if (showOpenInPVButton.equalsIgnoreCase("true"))
      hasPVRight = true;
    if (showOpenInUGButton.equalsIgnoreCase("true"))
      hasUGRight = true;
    if (showOpenInVMUButton.equalsIgnoreCase("true"))
      hasVMURight = true;

    // Add open in VMU if has a VMU right
    if ((hasVMURight == true) && (vmu == 1))
      addMenuItem(cmeFileMenu, "openInVMUAction");

    // Add open in PV if has a PV right
    if (hasPVRight == true)
      addMenuItem(cmeFileMenu, "openInPVAction");

    // Add open in UG if has a UG right
    if (hasUGRight == true)
      addMenuItem(cmeFileMenu, "openInUGAction");

    addSeparatorAfter(cmeFileMenu, "reviseAction");

    String isExpress = "";
    // LAUNCH_EXPRESS is a JVM system property. When it is unset, getProperty returns null and the
    // print items are skipped; only a case-insensitive "true" adds both print items and a
    // separator below them.
    isExpress = System.getProperty("LAUNCH_EXPRESS");
    if (isExpress != null)
    {
      if (isExpress.equalsIgnoreCase("true"))
      {
        addMenuItem(cmeFileMenu, "visPrintAsAction");
        addMenuItem(cmeFileMenu, "visPrintWatermarkAction");
        addSeparatorAfter(cmeFileMenu, "visPrintWatermarkAction");
      }
    }

    // add separator after open in PV (this separator might belong to PV
    // so if no PV, move up)

    if (hasVMURight == true && (vmu == 1))
    {
      // At most one separator follows the Open In items, attached to the first shown item in the
      // order VMU, PV, UG. For example, with VMU and PV both shown it goes after openInVMUAction,
      // and with none shown no separator is added.
      addSeparatorAfter(cmeFileMenu, "openInVMUAction");
    } 
    else if (hasPVRight == true)
    {
      addSeparatorAfter(cmeFileMenu, "openInPVAction");
    } 
    else if (hasUGRight == true)
    {
      addSeparatorAfter(cmeFileMenu, "openInUGAction");
    }

    addMenuItem(cmeFileMenu, "SaveActionGrp", "saveAction");

    // The Save As submenu is a plain JMenu rather than an action item, so it is built by hand,
    // placed after saveAction, and then filled with the item revision and BOM view revision save
    // actions.
    JMenu fileSaveSubmenu = new JMenu(registry.getString("fileSaveAsMenu.NAME"));
    fileSaveSubmenu.setIcon(registry.getImageIcon("SaveAsAction.ICON"));
    fileSaveSubmenu.setMnemonic(registry.getChar("fileSaveAsMenu.MNEMONIC", 'A'));
    fileSaveSubmenu.setActionCommand("fileSaveAsMenu");

    addMenuItemAfter(cmeFileMenu, fileSaveSubmenu, "saveAction");

    addMenuItem(fileSaveSubmenu, "saveAsItemRevisionAction");
    addMenuItem(fileSaveSubmenu, "saveAsBOMViewRevisionAction");

    addMenuItem(cmeFileMenu, "SaveActionGrp", "reviseAction");

    // Add "Save Collaboration as" action
    //
    addMenuItem(cmeFileMenu, "saveAsCCAction");

    // Add "Save Collaboration" action
    //
    menuItem = addMenuItem(cmeFileMenu, "saveCCAction");
    // Save Collaboration is disabled as soon as it is added, and nothing in this class enables it
    // again.
    menuItem.setEnabled(false);

    // Add "Save Bookmark" action
    //
    addMenuItem(cmeFileMenu, "CMEsaveBookmarkAction");

    // The licence level stays 0 when the viewer service throws, which keeps the session items out
    // because they need a level above 1.
    int accessedLicenseLevel = 0;
    try
    {
      accessedLicenseLevel = (((IMANSession) (mppApp.getSession())).getPVViewerService()).getPreferLicenseLevel();
    } catch (IMANException e1)
    {
      e1.printStackTrace();
    }
    // Session items appear only when the preferred licence level is at least 2 and the registry
    // sets suppressSessionFile to false. A missing key counts as true and suppresses them.
    boolean isSessionFileSuppressed = registry.getBoolean("suppressSessionFile", true);
    if (accessedLicenseLevel > 1 && !isSessionFileSuppressed)
    {
      // Add the Open Session menu
      //
      JMenu openSessionMenu = new JMenu(registry.getString("openSessionMenu.NAME"));
      openSessionMenu.setMnemonic(registry.getChar("openSessionMenu.MNEMONIC", 'N'));
      openSessionMenu.setActionCommand("openSessionMenu");
      addMenuItemAfter(cmeFileMenu, openSessionMenu, "CMEsaveBookmarkAction");

      // Set up the menu so it can be updated dynamically
      //
      sessionList = OpenSessionMRUList.addOpenSessionMenuItems(openSessionMenu, mppApp);
      // sessionList is assigned only in this branch, and the listener that refreshes it is
      // attached only to the menu built here, so the refresh runs only for a menu whose list was
      // set up. Each call through clear creates a new menu and a new list.
      openSessionMenu.addMouseListener(new openSessionMenuMouseListener());
      // Add "Save Session" action
      //
      addMenuItemAfter(cmeFileMenu, "CMEsaveSessionAction", "openSessionMenu");

      // This separator is attached after Save Bookmark, between the bookmark item and the session
      // items that were inserted after it.
      addSeparatorAfter(cmeFileMenu, "CMEsaveBookmarkAction");
    }

    // Close and Exit are added after every optional item, so they follow whatever the preferences
    // and licence checks contributed.
    addMenuItem(cmeFileMenu, "ExitGrp", "closeAction");
    addMenuItem(cmeFileMenu, "ExitGrp", "exitAction");
  }
  
  // ===========================================================================
  /**
   * This function will populate and add the Edit menu.
   */
  protected void addEditMenu()
  {
    // Create the Edit menu.
    JMenu editMenu = new JMenu(registry.getString("editMenu.NAME"));
    // Creates the Edit menu and inserts it at position 1, just after the File menu at position 0.
    // It then fills the menu with clipboard, substitute, delete, ownership, resource, mode-toggle,
    // settings and variant items, each passed with a group name.
    editMenu.setMnemonic(registry.getChar("editMenu.MNEMONIC", 'E'));
    editMenu.setActionCommand("editMenu");
    add(editMenu, 1);

    // Only Cut and Copy get accelerators, Ctrl+X and Ctrl+C. The MPP paste and the other paste
    // variants have none here.
    addMenuItem(editMenu, "CutCopyPasteGrp", "cutAction").setAccelerator(
        KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_MASK));

    addMenuItem(editMenu, "CutCopyPasteGrp", "copyAction").setAccelerator(
        KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK));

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

    addMenuItem(editMenu, "AssignResourceGrp", "editResourceAction");

    addMenuItem(editMenu, "AssignResourceGrp", "AssignResourceAction");

    // Both mode toggles, assignment mode and absolute occurrence editing, start unselected.
    addCheckBoxMenuItem(editMenu, "AssignGrp", "assignModeToggle",
        false);

    addCheckBoxMenuItem(editMenu, "InContext",
        "modifyAbsOccToggle", false);

    addMenuItem(editMenu, "editCommonGrp", "userSettingAction");

    addMenuItem(editMenu, "editCommonGrp", "preferencesAction");

    addMenuItem(editMenu, "VariantGrp", "varConditionAction");

    addMenuItem(editMenu, "VariantGrp", "togglePreciseAction");

  }
  
  // ===========================================================================
  /**
   * This function will populate and add the Insert menu.
   */
  private void addInsertMenu()
  {
    // Create the Insert menu.
    JMenu insertMenu = new JMenu(registry.getString("insertMenu.NAME"));
    // Inserts the Insert menu at position 2 of the bar; the constructor calls this after
    // rebuilding the File menu. The items create process-structure objects, attachments such as
    // folders, datasets, forms and URLs, a new process and a new envelope.
    insertMenu.setMnemonic(registry.getChar("insertMenu.MNEMONIC", 'I'));
    insertMenu.setActionCommand("insertMenu");
    add(insertMenu, 2);

    // Add Items
    addMenuItem(insertMenu, "NewItemGrp", "newItemMPPAction");

    addMenuItem(insertMenu, "NewItemGrp", "newMEProcessAction");

    addMenuItem(insertMenu, "NewItemGrp", "newMEOperationAction");

    addMenuItem(insertMenu, "NewItemGrp", "newMEWorkareaAction");

    addMenuItem(insertMenu, "NewItemGrp", "newGDEAction");

    addMenuItem(insertMenu, "NewItemGrp", "newGDELinkAction");

    addMenuItem(insertMenu, "NewItemGrp", "newPSConnectionAction");

    addMenuItem(insertMenu, "NewItemGrp", "newAVAction");

    addMenuItem(insertMenu, "NewItemGrp", "newMEActivityAction");

    addMenuItem(insertMenu, "NewAttGrp", "newFolderAction");

    addMenuItem(insertMenu, "NewAttGrp", "newDatasetAction");

    addMenuItem(insertMenu, "NewAttGrp", "newFormAction");

    addMenuItem(insertMenu, "NewAttGrp", "newBVRAction");

    addMenuItem(insertMenu, "NewAttGrp", "newURLAction");

    addMenuItem(insertMenu, "ProcessChangeGrp", "newProcessAction");

    addMenuItem(insertMenu, "EnvelopeGrp", "newEnvelopeAction");

  }

  // ===========================================================================
  /**
   * Adds the View mnenu and its menu items into the menu bar.
   */
  protected void addViewMenu()
  {
    // Create the View menu.
    JMenu viewMenu = new JMenu(registry.getString("viewMenu.NAME"));
    // Also inserts at position 2. Because JMenuBar inserts at an index, whatever menu already sat
    // at position 2 moves one place to the right.
    viewMenu.setMnemonic(registry.getChar("viewMenu.MNEMONIC", 'E'));
    viewMenu.setActionCommand("viewMenu");
    add(viewMenu, 2);

    // Add Items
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

    addMenuItem(viewMenu, "ViewAuditGrp", "accessAction");

    addMenuItem(viewMenu, "ViewAuditGrp", "namedReferencesAction");

    addMenuItem(viewMenu, "OrganizationGrp", "organizationAction");

    // All three show-unconfigured toggles, for items, changes and occurrences, start selected.
    addCheckBoxMenuItem(viewMenu, "VariantGrp", "showUnconfiguredItemsAction",
        true);

    addCheckBoxMenuItem(viewMenu, "VariantGrp", "showUnconfiguredChangesAction",
        true);

    addCheckBoxMenuItem(viewMenu, "VariantGrp", "showUnconfiguredOccsAction",
        true);

    addMenuItem(viewMenu, "ViewAuditGrp", "propertiesAction");
    // The audit entry sits after Properties. addAuditMenu chooses between a full audit submenu and
    // a single audit file item.
    addAuditMenu(viewMenu);

    addCheckBoxMenuItem(viewMenu, "dataPanelToggleGrp",
        "dataPanelToggle", false);

    addCheckBoxMenuItem(viewMenu, "dataPanelToggleGrp",
        "secondStructurePanelToggle", false);

    // Add "Occurrence Filter"
    addCheckBoxMenuItem(viewMenu, "OccTypeGrp",
        "applyOccFilterAction", true);

    // The occurrence filter toggle just above starts selected, and this item shares its group.
    addMenuItem(viewMenu, "OccTypeGrp", "occurrenceFilterAction");

  }

  // ===========================================================================
  /**
   * Adds in the tools menu
   */
  protected void addToolsMenu()
  {
    // Builds the whole Tools menu detached and inserts it into the bar at position 3 only at the
    // end, after the subclass hook has added its items. The submenus cover check-in and check-out,
    // ID display rules, projects, revision rules, effectivity, variants, BOM compare, publishing,
    // archiving, import and export, and sending.
    JCheckBoxMenuItem cbMenuItem;
    JMenu menu;

    JMenu toolMenu = new JMenu(registry.getString("toolsMenu.NAME"));
    toolMenu.setMnemonic(registry.getChar("toolsMenu.MNEMONIC", 'T'));
    toolMenu.setActionCommand("toolsMenu");

    // Check in / check out submenu
    JMenu cicoMenu = new JMenu(registry.getString("cicoMenu.NAME"));
    // Mnemonics read with getString(...).charAt(0) need a non-empty registry string. The getChar
    // calls, by contrast, supply a default character.
    cicoMenu.setMnemonic(registry.getString("cicoMenu.MNEMONIC").charAt(0));
    cicoMenu.setActionCommand("cicoMenu");
    toolMenu.add(cicoMenu);

    addMenuItem(cicoMenu, null, "checkOutAction");
    addMenuItem(cicoMenu, null, "checkInAction");
    addMenuItem(cicoMenu, null, "transferCheckOutAction");
    addMenuItem(cicoMenu, null, "notifyListAction");
    addMenuItem(cicoMenu, null, "checkOutHistoryAction");

    // Submenu for ID Display Rules
    menu = new JMenu(registry.getString("idDisplayRuleMenu.NAME"));
    menu.setMnemonic(registry.getChar("idDisplayRuleMenu.MNEMONIC", 'D'));
    menu.setActionCommand("idDisplayRuleMenu");
    toolMenu.add(menu);

    addMenuItem(menu, "idDisplayGrp", "viewIdDisplayRuleAction");

    addMenuItem(menu, "idDisplayGrp", "modifyIdDisplayRuleAction");

    addMenuItem(menu, "idDisplayGrp", "createIdDisplayRuleAction");

    toolMenu.addSeparator();

    // Add submenu for Project Assignment
    JMenu menuProjects = new JMenu(registry.getString("project.NAME"));
    menuProjects.setMnemonic(registry.getString("project.MNEMONIC").charAt(0));
    menuProjects.setActionCommand("projectAction");

    addMenuItem(menuProjects, "assignToProjectAction");

    addMenuItem(menuProjects, "removeFromProjectAction");

    toolMenu.add(menuProjects);

    toolMenu.addSeparator();

    // New submenu for Revision Rule.

    JMenu revRuleMenu = new JMenu(registry.getString("revRuleMenu"));
    revRuleMenu.setIcon(registry.getImageIcon("RevisionRule.ICON"));
    revRuleMenu.setMnemonic(registry.getChar("revRuleMenu.MNEMONIC", 'R'));
    revRuleMenu.setActionCommand("revRuleMenu");
    toolMenu.add(revRuleMenu);
    {

      addMenuItem(revRuleMenu, "revisionRule", "viewSetRevRuleAction");

      addMenuItem(revRuleMenu, "revisionRule", "setMiscFieldsAction");

      addMenuItem(revRuleMenu, "revisionRule", "endItemEffectAction");

      addMenuItem(revRuleMenu, "revisionRule", "setOverrideAction");

      addMenuItem(revRuleMenu, "revisionRule", "modifyRevRuleAction");

      addMenuItem(revRuleMenu, "revisionRule", "createRevRuleAction");
    }

    // Add submenu for Effectivity
    JMenu effectivityMenu = new JMenu(registry.getString("effectivityMenu.NAME"));
    effectivityMenu.setMnemonic(registry.getChar("effectivityMenu.MNEMONIC", 'f'));
    effectivityMenu.setActionCommand("effectivityMenu");

    // Both modes default to false, and any exception from the session leaves them false. That
    // yields the revision effectivity item plus the occurrence effectivity submenu.
    boolean v7Mode = false;
    boolean legacyOccMode = false;
    try
    {
      IMANSession igpSession = (IMANSession) application.getSession();
      v7Mode = igpSession.isInV7Mode();
      legacyOccMode = OccurrenceEffectivityMode.getModeFromPreferenceValue(igpSession) == OccurrenceEffectivityMode.LEGACY;
    } catch (Exception e2)
    {
    }

    // In V7 mode the menu gets end item effectivity plus effectivity mapping; otherwise it gets
    // revision effectivity alone. For example, V7 with a non-legacy preference yields
    // endItemEffectAction, effMapAction and the occurrence submenu.
    addMenuItem(effectivityMenu, v7Mode ? "endItemEffectAction" : "reveffAction");

    if (v7Mode)
    {
      addMenuItem(effectivityMenu, "effMapAction");
    }
    // Legacy occurrence mode gets a single occurrence effectivity item. Every other mode gets a
    // submenu with separate view and create actions.
    if (legacyOccMode)
    {
      addMenuItem(effectivityMenu, "occEffectAction");
    } else
    {
      JMenu occEffMenu = new JMenu(registry.getString("occEffMenu.NAME"));
      occEffMenu.setMnemonic(registry.getChar("occEffMenu.MNEMONIC", 'o'));
      occEffMenu.setActionCommand("occEffMenu");

      addMenuItem(occEffMenu, "occEff.viewAction");
      addMenuItem(occEffMenu, "occEff.createAction");

      effectivityMenu.add(occEffMenu);
    }

    toolMenu.add(effectivityMenu);
    // Add submenu for variants
    JMenu variantsMenu = new JMenu(registry.getString("variantsMenu.NAME"));
    variantsMenu.setIcon(registry.getImageIcon("variants.ICON"));

    addMenuItem(variantsMenu, "VariantGrp", "configureVariantAction");

    cbMenuItem = addCheckBoxMenuItem(variantsMenu, "onlyConfigureRootAction");
    // The Only Configure Root check box is set from the application's setting at build time. Later
    // changes to that setting are not read back here.
    boolean onlyRootOccsConfig = ((MPPApplication) application).isVariantConfigAtRootOnly();
    cbMenuItem.setSelected(onlyRootOccsConfig);

    addMenuItem(variantsMenu, "VariantGrp", "searchVIAction");

    addMenuItem(variantsMenu, "VariantGrp", "countModulesAction");

    addMenuItem(variantsMenu, "VariantGrp", "unlinkViAction");

    addMenuItem(variantsMenu, "VariantGrp", "updateViAction");
    toolMenu.add(variantsMenu);

    // Global menu items
    addMenuItem(toolMenu, "SearchGrp", "avBrowserFindClipboardItemsAction");

    // BOM Compare

    JMenu bomCompareMenu = new JMenu(registry.getString("CMEbomCompareMenu.NAME"));
    bomCompareMenu.setMnemonic(registry.getChar("CMEbomCompareMenu.MNEMONIC", 'C'));
    bomCompareMenu.setActionCommand("bomCompareMenu");
    toolMenu.add(bomCompareMenu);

    // The accountability check and both compare actions are disabled when added. The selection and
    // clear items below are not disabled here.
    addMenuItem(bomCompareMenu, "bomCompareGrpSetup", "AcctabilityCheckAction").setEnabled(false);
    addMenuItem(bomCompareMenu, "bomCompareGrp", "CMEbomCompareAction").setEnabled(false);

    // Add "BOM Compare Batch" item
    addMenuItem(bomCompareMenu, "bomCompareGrp", "CMEbomCompareBatchAction").setEnabled(false);

    addMenuItem(bomCompareMenu, "bomCompareSelectionGrp", "SelectUnderUsedAction");

    addMenuItem(bomCompareMenu, "bomCompareSelectionGrp", "SelectUsedAction");

    addMenuItem(bomCompareMenu, "bomCompareSelectionGrp", "SelectOverUsedAction");

    addMenuItem(bomCompareMenu, "bomCompareGrp", "CMEbomCompareClearAction");

    // Baseline
    addMenuItem(toolMenu, "BaselineGrp", "BaselineAction");

    // DIMAN menu
    JMenu dimanMenu = new JMenu(registry.getString("dimanMenu.NAME"));
    dimanMenu.setMnemonic(registry.getString("dimanMenu.MNEMONIC").charAt(0));
    dimanMenu.setActionCommand("dimanMenu");

    // The DIMAN submenu holds only the Publish and Withdraw submenus, and every item in them is
    // added with a null group.
    toolMenu.add(dimanMenu);

    // Publish - sub-menu in DIMAN
    JMenu publishMenu = new JMenu(registry.getString("publishMenu.NAME"));
    publishMenu.setMnemonic(registry.getString("publishMenu.MNEMONIC").charAt(0));
    publishMenu.setActionCommand("publishMenu");
    dimanMenu.add(publishMenu);

    addMenuItem(publishMenu, null, "publishToDefaultOdsAction");
    addMenuItem(publishMenu, null, "publishToDefaultOdsDotDotDotAction");
    addMenuItem(publishMenu, null, "publishToPublicationListAction");

    // Add sub-menu for Withdraw

    JMenu unpublishMenu = new JMenu(registry.getString("unpublishMenu.NAME"));
    unpublishMenu.setMnemonic(registry.getString("unpublishMenu.MNEMONIC").charAt(0));
    unpublishMenu.setActionCommand("unpublishMenu");
    dimanMenu.add(unpublishMenu);

    addMenuItem(unpublishMenu, null, "unpublishFromDefaultOdsAction");
    addMenuItem(unpublishMenu, null, "unpublishFromDefaultOdsDotDotDotAction");
    addMenuItem(unpublishMenu, null, "unpublishFromPublishedToSitesAction");
    addMenuItem(unpublishMenu, null, "unpublishFromSpecificSitesAction");

    // Archive sub menu
    JMenu archiveMenu = new JMenu(registry.getString("archiveMenu.NAME"));
    archiveMenu.setMnemonic(registry.getString("archiveMenu.MNEMONIC").charAt(0));
    archiveMenu.setActionCommand("archiveMenu");
    // Archive is a separate Tools submenu with the rules-based mark for archive and mark for
    // restore items.
    toolMenu.add(archiveMenu);

    addMenuItem(archiveMenu, null, "rulesBasedMarkForArchiveAction");
    addMenuItem(archiveMenu, null, "rulesBasedMarkForRestoreAction");

    // Global menu items
    addMenuItem(toolMenu, "AddListGrp", "addressListAction");

    addMenuItem(toolMenu, "ConnectionGrp", "connectAction");

    addMenuItem(toolMenu, "ConnectionGrp", "disconnectAction");
    // Import/Export Menu
    JMenu importExportMenu = new JMenu(registry.getString("importMenu.NAME"));
    importExportMenu.setMnemonic(registry.getChar("importMenu.MNEMONIC", 'E'));
    importExportMenu.setActionCommand("importMenu");
    // A separator precedes the Import submenu. Export follows as its own submenu, and both use the
    // importExportGrp group.
    toolMenu.addSeparator();
    toolMenu.add(importExportMenu);
    addMenuItem(importExportMenu, "importExportGrp", "importObjectsAction");

    addMenuItem(importExportMenu, "importExportGrp", "importRemoteAction");

    JMenu exportMenu = new JMenu(registry.getString("exportMenu.NAME"));
    exportMenu.setMnemonic(registry.getChar("exportMenu.MNEMONIC", 'E'));
    exportMenu.setActionCommand("exportMenu");
    toolMenu.add(exportMenu);
    addMenuItem(exportMenu, "importExportGrp", "exportObjectsAction");

    addMenuItem(toolMenu, "IntermediateDataCaptureAction");

    addMenuItem(toolMenu, "generatePortfolioAction");

    // The Process Simulate item is added only when OpenWitheMPowerUtils reports that it is
    // installed for this application.
    if (OpenWitheMPowerUtils.isProcessSimulateInstalled(application))
      addMenuItem(toolMenu, "openWithProcessSimulateAction");

    // Adding send to menu.
    JMenu sendToMenu = new SendToMenu(registry.getString("sendToMenu.NAME"), application);
    // SendToMenu and SendAdditionalDataMenu receive the application; only their labels and
    // mnemonics are set here.
    sendToMenu.setMnemonic(registry.getChar("sendToMenu.MNEMONIC", 'S'));
    toolMenu.add(sendToMenu);

    // Adding Send Additional Data menu to CME.
    JMenu sendAdditionalDataToMenu = new SendAdditionalDataMenu(registry.getString("sendAdditionalDataToMenu.NAME"),
        application);
    sendAdditionalDataToMenu.setMnemonic(registry.getChar("sendAdditionalDataToMenu.MNEMONIC", 'A'));

    toolMenu.add(sendAdditionalDataToMenu);

    // Finaly, add things that derived apps may want in the tools menu
    addSpecificToolMenuItems(toolMenu);

    // Position 3 puts Tools after whatever menus hold positions 0 to 2 when this runs.
    this.add(toolMenu, 3);
  }


  //**************************************************************************
  // ** Adds the tool menu items specific to this application
  //**************************************************************************
  protected void addSpecificToolMenuItems(JMenu toolMenu)
  {
    // Overridable hook that addToolsMenu calls before attaching the Tools menu. This version adds
    // the appearance path, process configuration, resequencing, and assembly tree create and
    // update items to the end of the Tools menu.
    addMenuItem(toolMenu, "CreateApprPathGrp", "createAppearancePathAction");

    addMenuItem(toolMenu, "VariantGrp", "configProcAction");

    addMenuItem(toolMenu, "ReSeqGrp", "reSequenceAction");

    // Enable Create Assembly Tree action
    addMenuItem(toolMenu, "createAssmTree", "createAssemblyTreeAction");
    addMenuItem(toolMenu, "creatAssmTree", "updateAssemblyTreeAction");

  }

  /**
   * Adds the audit entry to the View menu based on the site preference IMAN_audit_manager. A
   * case-insensitive "ON" adds an AuditMenu submenu built from this bar and the session. Anything
   * else adds the auditFileAction item, including a failed read, which falls back to "OFF".
   */
  private void addAuditMenu(JMenu viewMenu)
  {
    JMenuItem menuItem = null;

    IMANSession session = (IMANSession) application.getSession();
    String auditOFF = "OFF";
    String auditmanager;
    try
    {
      auditmanager = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site, "IMAN_audit_manager");
    } catch (Exception e)
    {
      auditmanager = auditOFF;
    }
    if (auditmanager.equalsIgnoreCase("ON"))
    {
      viewMenu.add(new AuditMenu(this, session));
    } else
    {
      menuItem = addMenuItem(viewMenu, "ViewAuditGrp", "auditFileAction");
      // The registry's auditMenu.NAME text replaces the label of the fallback audit item.
      menuItem.setText(registry.getString("auditMenu.NAME"));
    }
  }

  // ===========================================================================
  //
  // Inner class(es)
  //
  // ===========================================================================

  class openSessionMenuMouseListener extends MouseAdapter
  {
    /**
     * Refreshes the Open Session entries each time the pointer enters that menu, so sessions
     * recorded after the menu was built show up. A NullPointerException from the refresh is
     * printed and swallowed, so it does not propagate to the event dispatch thread.
     */
    public void mouseEntered(MouseEvent e)
    {
      try
      {
        sessionList.updateMRUEntries(mppApp);
      } catch (NullPointerException npe)
      {
        npe.printStackTrace();
      }
    }
  }
}

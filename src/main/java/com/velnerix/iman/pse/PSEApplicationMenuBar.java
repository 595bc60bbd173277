package com.velnerix.iman.pse;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.UIAddonHelper;
import com.velnerix.iman.commandsuppression.CommandSuppressionSuppressor;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.common.SendAdditionalDataMenu;
import com.velnerix.iman.common.SendToMenu;
import com.velnerix.iman.common.imanviewer.BOMLineViewer;
import com.velnerix.iman.effectivity.OccurrenceEffectivityMode;
import com.velnerix.iman.kernel.IMANComponentConnection;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.OpenSessionMRUList;
import com.velnerix.iman.pse.variants.VariantsMode;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplicationMenuBar;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 *  Menu bar for the PSE main application window.
 */
public class PSEApplicationMenuBar extends AbstractBOMLineViewerApplicationMenuBar {
    
    private Registry appReg;
    /** reference to the PSE application */
    private PSEApplication pseApp = null;
    /** the override buttom if it was added */
    private JMenuItem overrideItem = null;
    private JMenu unattachedMenu = null;
    private JMenu allHistoryMenu = null;   
    /** the remove component item */
    private JMenuItem removeCompItem = null;
    /** the replace component item */
    private JMenuItem replaceCompItem = null;
    /** the Update variant conditions on occurrences item */
    private JMenuItem updateVarConOnOccsItem = null;
    /** the replace part item */
    private JMenuItem replacePartItem = null;
    /** The connect menu item */
    private JMenuItem connectMenuItem = null;
    /** The disconnect menu item */
    private JMenuItem disconnectMenuItem = null;
    /** Effectivity Mapping menu item */
    private JMenuItem effMappingMenuItem = null;
    /** The only configure root button */
    private JCheckBoxMenuItem onlyConfigureRoot = null;
    /** the update VI button */
    private JMenuItem viUpdateItem = null;
    
    /** The open session MRU list */
    OpenSessionMRUList sessionList = null;
    
    private boolean addSaveBookmark = false;       
        
    /** Preference listing the users privileged to modify and create
     revision rules */
     static final String PRIV_PREF = "IMAN_config_rule_users";
    
    /**
     * Constructor for the BOM menu bar.
     */
    public PSEApplicationMenuBar(AbstractAIFUIApplication app) {
        
        // super(app) runs before the type check, so the parent menu bar is already built when a
        // non-PSE application is rejected with IllegalArgumentException.
        super(app);
        
        //
        // Make sure we have a PSE Application as the application for panel.
        //
        if (!(app instanceof PSEApplication)) {
            throw new IllegalArgumentException("PSE menu bar not given an PSEApplication");
        }
        
        // pseApp and appReg must be set before the manipulate calls below, because those methods
        // read both fields.
        pseApp = (PSEApplication)app;
        appReg = Registry.getRegistry(this);
        // manipulate file menu.
        manipulateFileMenu();
        // manipulate the edit menu.
        manipulateEditMenu();
        // manipulate the view menu.
        manipulateViewMenu();
        // manipulate the tools menu.
        manipulateToolsMenu();
        // add the session item to the desktop menu.
        manipulateDesktopMenu();
        // add the graphics menu.
        addGraphicsMenu();
        

        // Add-on support.
        UIAddonHelper.addOn(this, app, "com.velnerix.iman.pse.PSEApplicationMenuBar.ADDON");
    }
    
    /**
     * Overrides the parent in order to apply command suppression to this menu bar.
     */
    public void addNotify() {
        super.addNotify();
        // Suppression is applied once the bar becomes displayable. The cast throws
        // ClassCastException if application is not an AbstractIMANApplication.
        CommandSuppressionSuppressor.suppressCommands((AbstractIMANApplication)application, this);
    }      
    

    
    /**
     * Updates parent file menu by including PSE-specific menu options.
     */
    private void manipulateFileMenu() {
	
	JMenu fileNewMenu;
	JMenu saveAsMenu;
	final String fileMenuName = "fileMenu";
	final String fileNewMenuName = "fileNewMenu";

	// get the file new menu and add the new menu items.
	JMenu fileMenu = findMenu(fileMenuName);
	fileNewMenu = findMenu(fileNewMenuName);

	// add new menu items.
	addMenuItemAfter(fileNewMenu, "createSnapshot", "newPSConnectionAction");
	addMenuItemAfter(fileNewMenu, "newItemMPPAction", "createSnapshot");
	addSeparatorAfter(fileNewMenu, "createSnapshot");

	// add new signal menu items.
	addMenuItemAfter(fileNewMenu, "newSignalAction", "createSnapshot");

	// new gde and interface gde.
	addMenuItemAfter(fileNewMenu, "newGDEAction", "newSignalAction");
	addMenuItemAfter(fileNewMenu, "newInterfaceGDEAction", "newGDEAction");

        // add new PVariable menu item
        addMenuItemAfter(fileNewMenu, "newPVariableAction", "newInterfaceGDEAction");
        
        //adding the connection menu item
	JMenu connectionMenu = new JMenu(appReg.getString("Connection"));
	// The index counts every item and separator already in the New menu. An index past the end
	// makes Container.add throw IllegalArgumentException.
	fileNewMenu.add(connectionMenu,8);
	addMenuItemAfter(connectionMenu,"newPSConnectionAction","newPVariableAction");
	connectionMenu.addSeparator(); 
            
	// add new gde link action.
	addMenuItemAfter(fileNewMenu, "newGDELinkAction", "newPSConnectionAction");

	addMenuItemAfter(fileMenu, "reviseAction", "saveAction");

        // if this is express launch, add the visualization menu items.
        String expressStr = "";
        // Express items are added only when LAUNCH_EXPRESS equals "true" in any case. If it is
        // unset or has any other value, they are not added.
        if ( System.getProperty("LAUNCH_EXPRESS") != null) {
            expressStr = System.getProperty("LAUNCH_EXPRESS");
            if ( expressStr.equalsIgnoreCase("true") ) {
                // add normal print menu item for express.
                addMenuItemAfter(fileMenu, "visPrintAsAction", "reviseAction");
                addMenuItemAfter(fileMenu, "visPrintWatermarkAction",
                                    "visPrintAsAction");
                addSeparatorAfter(fileMenu, "visPrintWatermarkAction");
            }
        }
            
	// Add Save As menu to file menu
	saveAsMenu = new JMenu(registry.getString("fileSaveAsMenu.NAME"));
	saveAsMenu.setIcon(registry.getImageIcon("SaveAsAction.ICON"));
	saveAsMenu.setMnemonic(registry.getChar("fileSaveAsMenu.MNEMONIC",
						'A'));
	// Later calls use "fileSaveAsMenu" as an anchor for Save Bookmark, Open Session and a
	// separator, so this action command must stay in step with them.
	saveAsMenu.setActionCommand("fileSaveAsMenu");
	addMenuItemAfter(fileMenu, saveAsMenu, "saveAction");
	addMenuItem(saveAsMenu, "saveAsItemRevisionAction");
	addMenuItem(saveAsMenu, "saveAsBOMViewRevisionAction");

	// Add the Save Bookmark menu item unless it is suppressed.
	manipulateSaveBookmark(fileMenu);

        int preferLicenseLevel = 0;

        // get the prefer license level from the PV viewer service.
        try {
            // If the lookup fails, the level stays 0, so the open session items are skipped. They
            // need level 2 or higher.
            preferLicenseLevel =
                        ((IMANSession)pseApp.getSession()).getPVViewerService().getPreferLicenseLevel();
        }
        catch(IMANException exp) {
            exp.printStackTrace();
        }

        // get the session file feature flag.
        boolean isEnableSessionFile =
                appReg.getBoolean("enableSessionFile", false);

	// create the open session menu item.
        // the open session menu items are only added above license level 1.
        if ( preferLicenseLevel > 1 ) {
            // the open session menu.
            JMenu openSessionMenu;
            // create the open session menu.
            openSessionMenu = new JMenu(registry.getString("openSessionMenu.NAME"));
            openSessionMenu.setMnemonic(registry.getChar("openSessionMenu.MNEMONIC", 'N'));
            // saveSessionAction is anchored on this action command.
            openSessionMenu.setActionCommand("openSessionMenu");
            // addSaveBookmark was set by manipulateSaveBookmark above, so the open session menu
            // follows Save Bookmark when it was added and the Save As menu otherwise.
            if (addSaveBookmark) {
                addMenuItemAfter(fileMenu, openSessionMenu, "saveBookmarkAction");
            }
            else {
                addMenuItemAfter(fileMenu, openSessionMenu, "fileSaveAsMenu");
            }

            // build the session menu list.
            sessionList = OpenSessionMRUList.addOpenSessionMenuItems(openSessionMenu, pseApp);
            // The entries are refreshed each time the pointer enters the Open Session menu.
            openSessionMenu.addMouseListener(new openSessionMenuMouseListener());
	
            // add save session menu item to the file menu.
            if ( isEnableSessionFile ) {
                // Save Session needs both a license level above 1 and the enableSessionFile
                // registry flag, which defaults to false.
                addMenuItemAfter(fileMenu, "saveSessionAction", "openSessionMenu");
		
		if (addSaveBookmark) {
		    addSeparatorAfter(fileMenu, "saveBookmarkAction");
		}
		else {
		    addSeparatorAfter(fileMenu, "fileSaveAsMenu");
		}
            }

        }

	// the preference values on whether to display the menu.
	String showOpenUGPref = "false";
	String showOpenPVPref = "false";
	String showOpenVMUPref = "false";
	JMenuItem openInUGMenuItem = null;
	String VMUVersion = null;
	boolean VMUOk = false;

	// Each preference is assigned as soon as it is read. A failure later on, such as a non-numeric
	// VMU version making the Integer parse throw NumberFormatException, keeps the UG and PV values
	// already read and leaves VMUOk false.
	try {
	    IMANPreferenceService service = ((IMANSession)application.getSession())
		.getPreferenceService();
	    showOpenUGPref = service.getString(IMANPreferenceService.IMAN_preference_all, "IMAN_show_open_in_ug_button");

	    showOpenPVPref = service.getString(IMANPreferenceService.IMAN_preference_all, "IMAN_show_open_in_pv_button");

	    showOpenVMUPref = service.getString(IMANPreferenceService.IMAN_preference_all, "IMAN_show_open_in_vmu_button");

	    VMUVersion = service.getString(IMANPreferenceService.IMAN_preference_user, 
					   "IMAN_vmu_version");
	    if ((VMUVersion != null) && (VMUVersion.length() > 0)) {
		int nVMUVersion = (new Integer(VMUVersion)).intValue();
		// Only versions 5 and up allow the VMU item; "4" hides it and "6" shows it.
		if (nVMUVersion >= 5)
		    VMUOk = true;
	    }

	}
	catch (Exception exc) {
	}

	// the flag on whether to display the menu.
	boolean showOpenPV = showOpenPVPref.equalsIgnoreCase("true");
	boolean showOpenUG = showOpenUGPref.equalsIgnoreCase("true");
	boolean showOpenVMU = showOpenVMUPref.equalsIgnoreCase("true");

        // add the Open In menu items.
        if (showOpenVMU && VMUOk) {
            // Each Open In item goes directly after openAction, so the last one added ends up
            // first. With all three shown, the order is Open, Open In UG, Open In PV, Open In VMU.
            addMenuItemAfter(fileMenu, "openInVMUAction", "openAction");
        }
        if( showOpenPV ){
            addMenuItemAfter(fileMenu, "openInPVAction", "openAction");
        }
        if(showOpenUG){
            addMenuItemAfter(fileMenu, "openInUGAction", "openAction");
            openInUGMenuItem = getOpenInUGMenuItem();
            // Open In UG starts disabled.
            openInUGMenuItem.setEnabled(false);
        }
            
        addSeparatorAfter(fileMenu,"reviseAction");
        
        // Because of that reverse order, the lowest Open In item is VMU if present, otherwise PV,
        // otherwise UG, and the separator goes after it.
        if (showOpenVMU && VMUOk) {
            addSeparatorAfter(fileMenu,"openInVMUAction");
        }
        
        else if(showOpenPV){
            addSeparatorAfter(fileMenu,"openInPVAction");
	}      
	else if(showOpenUG){
	    addSeparatorAfter(fileMenu,"openInUGAction");
	}
        
        // This separator goes directly after Open, above any Open In items.
        addSeparatorAfter(fileMenu,"openAction");
    }
   
    /**
     * Updates parent edit menu by including PSE-specific menu options.
     */
    protected void manipulateEditMenu() {
        String menuName = "editMenu";
        JMenuItem menuItem;
        JMenuItem pasteAlt;

        // get the edit menu and add the view meny items.
        JMenu editMenu = findMenu(menuName);
        addMenuItemAfter(editMenu, "pasteAlternateAction", "pasteAction");
        
        
        menuItem = addMenuItemsAfter(editMenu, new String[] {"addAction",
                                    "substituteFromClipboardAction",
                                    "substituteAction", 
                                    "changeToSubstituteAction", 
                                    "removeAction"
                                    }, 
                                   "pasteAsAction");
        
        // pasteAlt holds whatever item the call above returned; Ctrl+R is bound to it further
        // down.
        pasteAlt = menuItem;
        
        addMenuItemsAfter(editMenu, new String[] {"deleteAction"}, 
                                   "removeAction");
        
        menuItem = addMenuItemsAfter(editMenu, new String[] {"connectAction"}, 
                                   "deleteAction");
        // Connect and Disconnect start disabled and are kept for their getters.
        menuItem.setEnabled(false);
        connectMenuItem = menuItem;
              
        menuItem = addMenuItemsAfter(editMenu, new String[] {"disconnectAction"}, 
                                   "connectAction");
	disconnectMenuItem = menuItem;
        disconnectMenuItem.setEnabled(false);
              
        pasteAlt.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_MASK));

        addMenuItemsAfter(editMenu, new String[] {"varConditionAction",
                "togglePreciseAction"}, 
                                   "disconnectAction");        
        
        // The select-below menu is anchored on togglePreciseAction, which must already be present.
        addCheckBoxMenuItem(editMenu,"modifyAbsOccToggle");
        
        
        //Creation of select below sub menu        
        JMenu selectBelow = new JMenu(registry.getString("selectBelowMenu"));
        selectBelow.setActionCommand("selectBelowMenu");
        selectBelow.setMnemonic(registry.getChar("selectBelowMenu.MNEMONIC", 't'));
        addMenuItem(selectBelow, "selectBelowAll");
        addMenuItem(selectBelow, "selectBelowLeaf");
        addMenuItemAfter(editMenu, selectBelow, "togglePreciseAction");

	//add separator below preference 
	addSeparatorAfter(editMenu,"preferencesAction");
        
	//add separator below select below
	addSeparatorAfter(editMenu,"selectBelowMenu");


	//add separator below PreciseUnprecise 
	addSeparatorAfter(editMenu,"togglePreciseAction");

        
	//add separator below disconnect
	addSeparatorAfter(editMenu,"disconnectAction");

	//add separator below delete 
	addSeparatorAfter(editMenu,"deleteAction");


	//add separator below substitute
	addSeparatorAfter(editMenu,"substituteAction");

	//add separator below change to substitute
	addSeparatorAfter(editMenu,"changeToSubstituteAction");


        // These four items are added hidden and kept in fields, so that callers can show them
        // through the getters.
        menuItem = addMenuItem(editMenu, "removeFromWizardAction");
        menuItem.setVisible(false);
        removeCompItem = menuItem;
        
        //add the replace component menu item but make it invisible
        menuItem = addMenuItem(editMenu, "replaceComponentAction");
        menuItem.setVisible(false);
        replaceCompItem = menuItem;

        //add the replace part menu item but make it invisible
        menuItem = addMenuItem(editMenu, "replacePartAction");
        menuItem.setVisible(false);
        replacePartItem = menuItem;

        //add the Update variant conditions on occurrences item but make it invisible
        menuItem = addMenuItem(editMenu, "UpdateVarCondOnOccsAction");
        menuItem.setVisible(false);
        updateVarConOnOccsItem = menuItem;


        // Adding a component that is already in this bar moves it, so the Edit menu ends up at
        // index 1.
        add(editMenu, 1);   
    }
    
    /**
     * Updates parent view menu by including PSE-specific menu options.
     */
    protected void manipulateViewMenu() {
        String menuName = "viewMenu";
        JMenu viewMenu;
        JMenuItem menuItem;
    
        // get the view menu and add the view meny items.
        viewMenu = findMenu(menuName);
        
        // add the signal Explorer sub menu items.
        final JMenu searchMenu = new JMenu(registry.getString("signalExplorerMenu"));
        addMenuItem(searchMenu, "showSourceAction");
        addMenuItem(searchMenu, "showTargetAction");
        addMenuItem(searchMenu, "showTransmitterAction");
        addMenuItem(searchMenu, "showRedundantAction");
        
        
        //To add a Show Signal Sub menu items
        final JMenu showSignalsMenu = new JMenu(registry.getString("showSignalsMenu"));
        addMenuItem(showSignalsMenu, "showSignalsTransmittedAction");
        addMenuItem(showSignalsMenu, "showSignalsReceivedAction");
		
        searchMenu.add(showSignalsMenu);
        
        // Refresh goes to the top of the View menu, and the signal explorer menu follows it.
        addMenuItem(viewMenu, "refreshAction", 0);
        addMenuItemAfter(viewMenu, searchMenu, "refreshAction");
        // Properties is taken out here and put back after the expand and toggle items, directly
        // before Notes.
        JMenuItem propertiesItem = findMenuItem("propertiesAction");
        if (propertiesItem != null) {
            viewMenu.remove(propertiesItem);
        }
        
        //Replace expand all by expand below
        menuItem = findMenuItem("expandBelowAction");
        if (menuItem != null) {
            viewMenu.remove(menuItem);
        }
        
        //Add the buttons in the desired order
        menuItem = addMenuItem(viewMenu, "expandAction");
        menuItem = addMenuItem(viewMenu, "expandBelowAction");
        menuItem = addMenuItem(viewMenu, "expandToLevelAction");
        menuItem = addMenuItem(viewMenu, "collapseAction");

        // add the pack menu items.
        JMenuItem packMenuItem = addMenuItem(viewMenu, "packAction");
	// Pack uses Ctrl+M and Unpack uses Ctrl+N.
	packMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.CTRL_MASK));

        JMenuItem unPackMenuItem = addMenuItem(viewMenu, "unpackAction");
	unPackMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));

        menuItem = addMenuItem(viewMenu, "packAllAction");
        menuItem = addMenuItem(viewMenu, "unpackAllAction");
       
        menuItem = addMenuItem(viewMenu, "findConnectedToAction");

        JCheckBoxMenuItem showUnconfiguredItemsToggle = addCheckBoxMenuItem(viewMenu,"showUnconfiguredItemsAction");
        // The toggle defaults to on. Only "0", "FALSE" or "false" turn it off, so "False" leaves
        // it on, and a failed read keeps the default.
        showUnconfiguredItemsToggle.setState(true);
        
        IMANPreferenceService pref = null;
        // set the state based on preference setting.
        try {
	        // get the preference service.
		pref = ((IMANSession)application.getSession()).getPreferenceService();
		String prefState = pref.getString(IMANPreferenceService.IMAN_preference_all, "PSEShowUnconfigdVarPref");
                if (prefState.equals("0") ||
			prefState.equals("FALSE") ||
			prefState.equals("false")) {
                    showUnconfiguredItemsToggle.setState(false);
		}
	}
        // if there is an exception, just go to default selection.
        catch(Exception exp) {
                // Ignore.
        }

        JCheckBoxMenuItem showUnconfiguredOccsToggle = addCheckBoxMenuItem(viewMenu,"showUnconfiguredOccsAction");
        showUnconfiguredOccsToggle.setState(true);
        // set the state based on preference setting.
        try {
		// pref comes from the previous block. If that block failed before assigning it, this call
		// throws, and the toggle keeps its default of on.
		String prefState = pref.getString(IMANPreferenceService.IMAN_preference_all, "PSEShowUnconfigdEffPref");
                if (prefState.equals("0") ||
			prefState.equals("FALSE") ||
			prefState.equals("false")) {
                    showUnconfiguredOccsToggle.setState(false);
		}
	}
        // if there is an exception, just go to default selection.
        catch(Exception exp) {
                // Ignore.
        }

         // Only show the unconfigured changes toggle when incremental change management is enabled
        
         try {
                String prefState2 = pref.getString(IMANPreferenceService.IMAN_preference_all, 
                                                   "Incremental_Change_Management");
 		if (prefState2.equals("TRUE") ||
			prefState2.equals("true")) {
                        // show unconfigured changes toggle
                        JCheckBoxMenuItem showUnconfiguredChangesToggle = 
                        addCheckBoxMenuItem(viewMenu,"showUnconfiguredChangesAction");
                        showUnconfiguredChangesToggle.setState(true);
		
                        // The unconfigured-changes toggle exists only inside this branch. It
                        // starts on unless ShowUnconfiguredByChangeEffectivity is "0", "FALSE" or
                        // "false".
                        String prefState3 =
                        pref.getString(IMANPreferenceService.IMAN_preference_all, 
                        "ShowUnconfiguredByChangeEffectivity");
                        if (prefState3.equals("0") ||
                            prefState3.equals("FALSE") ||
                            prefState3.equals("false")) {
                        showUnconfiguredChangesToggle.setState(false);
		        }           		
                }
         }
        // if there is an exception, just go to default selection.
        catch(Exception exp) {
                // Ignore.
        }

        JCheckBoxMenuItem showPartSolutionsToggle = 
	  addCheckBoxMenuItem(viewMenu,"showPartSolutionsAction");
        showPartSolutionsToggle.setState(true);
        // the state is fixed to off.
        try 
	    {
		String prefState = "0";
                if (prefState.equals("0") ||
                    prefState.equalsIgnoreCase("FALSE"))
		    {
			showPartSolutionsToggle.setState(false);
		    }
		}
        // if there is an exception, just go to default selection.
        catch (Exception exp)
	    {
		// Ignore.
	    }		

        //
        // Add suppressed occurrence toggle (read default value from preference)
        //
        JCheckBoxMenuItem showSuppressedOccsToggle = addCheckBoxMenuItem(viewMenu,"showSuppressedOccsAction");
        // The toggle defaults to off. Only "1", "TRUE" or "true" turn it on, and a failed read
        // keeps it off.
        showSuppressedOccsToggle.setState(false);
        try {
            pref = ((IMANSession)application.getSession()).getPreferenceService();
            String suppressed = pref.getString(IMANPreferenceService.IMAN_preference_all, "PSEShowSuppressedOccsPref");
            if (suppressed.equals("1") || suppressed.equals("TRUE") || suppressed.equals("true")) {
                    showSuppressedOccsToggle.setState(true);
            }
        }
        // if there is an exception, just go to default selection.
        catch(Exception exp) {
            // Ignore, default is false.
        }

        viewMenu.addSeparator();            
        
        // Add properties before notes so we can order notes before the
	// toggles
        
        if (propertiesItem != null)
            viewMenu.add(propertiesItem);

        menuItem = addMenuItem(viewMenu, "notesAction");
        viewMenu.addSeparator();
	
        // add the tab and search panel menu items.    
        menuItem = addMenuItem(viewMenu, "tabToggle");
        // The search panel toggles need the RDV search license.
        if(pseApp.checkRDVSearchLicense()) {
            menuItem = addMenuItem(viewMenu, "searchPanelToggle");
            menuItem = addMenuItem(viewMenu, "searchResultPanelToggle");
        }

        viewMenu.addSeparator();

        try {
            String defSuperEnabled = pref.getString(IMANPreferenceService.IMAN_preference_all, "PSEShowDefineSupercedure");
            // The supercedure toggle is created only if the preference read succeeds. "1" checks
            // it, and any other value leaves it unchecked.
            addCheckBoxMenuItem(viewMenu,"supercedureToggle").setState(defSuperEnabled.equals("1") ? true:false);
        }
        catch(Exception exp) {
        }
            
        
        // This likewise moves the View menu to index 2 of the bar.
        add(viewMenu, 2);
    }

    /**
     * Returns true when the IMAN_config_rule_users list, read at scope 4, is missing or empty.
     * Otherwise only user names that match exactly, including case, are privileged. For a list of
     * "a" and "b", user "c" gets false. An exception keeps whatever isPriv held at that moment, so
     * a failure after the list is read returns false.
     */
    private boolean privilegeUser() {
        boolean isPriv = true;
        try {
            IMANSession session = (IMANSession)application.getSession();
            IMANPreferenceService service = session.getPreferenceService();
            String[] privUsers = service.getStringArray(IMANPreferenceService.IMAN_preference_site, PRIV_PREF);
            if (privUsers != null && privUsers.length > 0) {
                isPriv = false;
                for (int i = 0; i < privUsers.length; i++) {
                    if (privUsers[i].equals(session.getUserName())) {
                        return true;
                    }
                }
            } 
        }
        catch (Exception exc) {
        }
        return isPriv;
    }
    

    
    /**
     * Check the registry's setting to see if we should display
     * the Save Bookmark menu item or to supress it.  If the supress
     * entry is false, display Save Bookmark, otherwise
     * do not display
     */
    private  void manipulateSaveBookmark(JMenu fileMenu) {

        //get the value of the supress entry        
        String supressSaveBookmark =registry.getString("supressSaveBookmark");
	// Save Bookmark is added only when the registry entry is "false" in any case; any other value
	// suppresses it.
	if (supressSaveBookmark.equalsIgnoreCase("false")) {
	    // If the entry is set to false, add the menu item
	    addMenuItemAfter(fileMenu, "saveBookmarkAction", "fileSaveAsMenu");
	    addSaveBookmark = true;
	}
	// supressed - do not add menu item
	else {
	    addSaveBookmark = false;
	}
    }
    
    /**
     * Updates parent tools menu by including PSE-specific menu options.
     */
    protected void manipulateToolsMenu() {
        IMANPreferenceService pref = null;	
        String menuName = "toolsMenu";
        JMenu toolsMenu;
        JMenuItem menuItem;
        
        // get the tools menu and add the tools menu items.
        toolsMenu = findMenu(menuName);

	toolsMenu.addSeparator();

	final JMenu projectMenu = new JMenu(registry.getString("project.NAME"));
	projectMenu.setMnemonic(registry.getString("project.MNEMONIC").charAt(0));
	projectMenu.setActionCommand("projectAction");
    	menuItem = addMenuItem(projectMenu, "assignToProjectAction");
    	menuItem = addMenuItem(projectMenu, "removeFromProjectAction");
    	toolsMenu.add(projectMenu);

	toolsMenu.addSeparator();


	//Create the Signal manager sub menu
        final JMenu  mySignalMgr = new JMenu(registry.getString("signalMgrMenu"));
		
        //Create the Associate signal sub menu
        final JMenu AssociateSignal = new JMenu(registry.getString("associateSignalMenu"));
		
        //Create the Remove signal sub menu
        final JMenu RemoveSignal = new JMenu(registry.getString("removeSignalMenu"));
		
     	//Populate the associate signal sub menu
	menuItem = addMenuItem(AssociateSignal, "associateSignalSourceAction");
	menuItem = addMenuItem(AssociateSignal, "associateSignalTargetAction");
	menuItem = addMenuItem(AssociateSignal, "associateSignalTransmitterAction");
	menuItem = addMenuItem(AssociateSignal, "associateSignalPVariableAction");
        menuItem = addMenuItem(AssociateSignal, "associateSignalRedundantAction");

	//Populate the remove signal sub menu
        menuItem = addMenuItem(RemoveSignal, "removeSignalSourceAction");
        menuItem = addMenuItem(RemoveSignal, "removeSignalTargetAction");
        menuItem = addMenuItem(RemoveSignal, "removeSignalTransmitterAction");
        menuItem = addMenuItem(RemoveSignal, "removeSignalPVariableAction");
        menuItem = addMenuItem(RemoveSignal, "removeSignalRedundantAction");

        //Add the 2 sub menus to the signal manager sub menu
	mySignalMgr.add(AssociateSignal);
	mySignalMgr.add(RemoveSignal);

        // Add the signal manager menu to the parent tools menu.
	addMenuItemAfter(toolsMenu, mySignalMgr, "ProcessAndChangeConfiguratorAction");

	// create the revision rule menu
	JMenu revRuleMenu = new JMenu(registry.getString("revRuleMenu"));
	revRuleMenu.setIcon(registry.getImageIcon("RevisionRule.ICON"));
	revRuleMenu.setMnemonic(registry.getChar("revRuleMenuMenu.MNEMONIC", 'R'));
	addMenuItem(revRuleMenu, "viewSetRevRuleAction");
        menuItem = addMenuItem(revRuleMenu,  "setMiscFieldsAction");
        // With intents enabled, the same item gets the intents label.
        if (pseApp.isIntentsEnabled()) {
            menuItem.setText(registry.getString("setMiscFieldsAction.NAMEwithIntents"));
        }
        // Kept for getOverrideButton.
        overrideItem = addMenuItem(revRuleMenu,  "setOverrideAction");

	// Modify and Create revision rule items are offered only to privileged users.
	if (privilegeUser()) {
	    addMenuItem(revRuleMenu, "modifyRevRuleAction");
	    addMenuItem(revRuleMenu, "createRevRuleAction");
	}

	toolsMenu.add(revRuleMenu);

	// create a new menu for effectivity
	JMenu effMenu = new JMenu(appReg.getString("effectivityMenu.NAME"));
	effMenu.setMnemonic(registry.getChar("effectivityMenu.MNEMONIC", 'f'));
	
	boolean v7Mode = false;
	boolean legacyOccEffMode = false;

	// get the V7 mode flag
	try {
	    // get the session.
	    IMANSession session = (IMANSession)application.getSession();
	    
	    // set the v7 flag.
	    v7Mode = session.isInV7Mode();
	    
	    // get the preference service.
	    pref = session.getPreferenceService();
	    
            // pref is assigned only in this block. If the session read fails first, pref stays
            // null, later pref.getString calls in this method throw, their catches skip those
            // items, and the legacy VI check below is skipped by its null test.
            legacyOccEffMode = OccurrenceEffectivityMode.getModeFromPreferenceValue(session) == OccurrenceEffectivityMode.LEGACY;
	}
	catch (Exception exp) {
	    MessageBox.post(exp, true);
	}
	
	// When the mode read fails, v7Mode is false, so Revision Effectivity is used and no mapping
	// item is made.
	if (v7Mode) {
	    addMenuItem(effMenu, "endItemEffectAction");
	} else {
	    addMenuItem(effMenu, "reveffAction");
	}

	if (v7Mode) {
	    menuItem = addMenuItem(effMenu, "effMapAction");
	    effMappingMenuItem = menuItem;
	}

	// When the legacy mode is not detected, including after a failure, the occurrence effectivity
	// submenu is built.
	if (legacyOccEffMode) {
	    // add the web-beans occurrence effectivity
	    addMenuItem(effMenu, "occEffectAction");

	} else {
	    // the occurrence effectivity menu.
	    JMenu occEffMenu =
		new JMenu(appReg.getString("occEffMenu.NAME"));
	    occEffMenu.setMnemonic(registry.getChar("occEffMenu.MNEMONIC",
						    'o'));

	    addMenuItem(occEffMenu, "occEff.viewAction");
	    addMenuItem(occEffMenu, "occEff.createAction");
	    effMenu.add(occEffMenu);

	    }
        toolsMenu.add(effMenu);

   	JMenu variantMenu = new JMenu(registry.getString("variantsMenu"));        
	variantMenu.addMenuListener(
            new MenuListener () {
                // Runs each time the Variants menu opens. Update VI is enabled only when the Only
                // Configure Root state and the top-line selection agree. Checked with the top line
                // selected enables it; checked with another line selected disables it. If either
                // item is absent, as outside modular or hybrid variants mode, nothing changes.
                public void menuSelected(MenuEvent e) {
                    JMenuItem updateVIButton = findMenuItem("updateViAction");
                    JCheckBoxMenuItem onlyConfigureRootButton = (JCheckBoxMenuItem)findMenuItem("onlyConfigureRootAction");
                    boolean isTopLineSelectedTest = ((PSEApplicationPanel)(pseApp.getApplicationPanel())).isTopLineSelected();      
                    if( updateVIButton!= null &&
                        onlyConfigureRootButton != null) {
                        if (onlyConfigureRootButton.isSelected() &&
                            isTopLineSelectedTest) {
                            updateVIButton.setEnabled(true);
                        }
		        else if (!onlyConfigureRootButton.isSelected() &&
                                 !isTopLineSelectedTest) {
                            updateVIButton.setEnabled(true);
                        }
                        else {
                            updateVIButton.setEnabled(false);
                        }
                    }
                }
                public void menuDeselected(MenuEvent e) {
                    // do nothing
                }
                public void menuCanceled(MenuEvent e) {
                    // do nothing
                }
           }
        );
    
        variantMenu.setIcon(registry.getImageIcon("variants.ICON"));
	variantMenu.setMnemonic(registry.getChar("variantsMenu.MNEMONIC",
					    'V'));
	menuItem = addMenuItem(variantMenu, "configureVariantAction");

	// If the mode read fails, the bar falls back to the non-modular branch.
	boolean isVM = false;
	try {
	    IMANSession session = (IMANSession)pseApp.getSession();
	    isVM = VariantsMode.isModularOrHybrid(session);
	}
	catch ( IMANException e ) {
	    e.printStackTrace();
	}

	if (isVM) {                  
	    menuItem = addCheckBoxMenuItem(variantMenu,
					     "onlyConfigureRootAction");
            final JCheckBoxMenuItem onlyConfigureRootButton = (JCheckBoxMenuItem)menuItem;            
            onlyConfigureRoot = onlyConfigureRootButton;
            onlyConfigureRootButton.addActionListener(
                new ActionListener() {
                    // Applies the same agreement rule as the Variants menu listener whenever the
                    // toggle is clicked, so Update VI follows the check box without reopening the
                    // menu.
                    public void actionPerformed(ActionEvent evt) {
                        JCheckBoxMenuItem onlyConfigureRootItem = (JCheckBoxMenuItem)evt.getSource();
                        JMenuItem updateVIButton = findMenuItem("updateViAction");
                        boolean isTopLineSelectedTest = ((PSEApplicationPanel)(pseApp.getApplicationPanel())).isTopLineSelected();
                        if ( updateVIButton!= null ) {
                            if( onlyConfigureRootItem.isSelected() && isTopLineSelectedTest) {
                                updateVIButton.setEnabled(true);
                            }
                            else if (!onlyConfigureRootItem.isSelected() && !isTopLineSelectedTest) {
                                updateVIButton.setEnabled(true);
                            }
                            else                          
                                updateVIButton.setEnabled(false);
                        }
                    }
                }
            );
            // setState changes the selection without firing actionPerformed, so the Update VI
            // enable state is not computed here; it is first worked out when the Variants menu
            // opens.
            onlyConfigureRootButton.setState(true);            
	    addMenuItem(variantMenu, "searchVIAction");
            addMenuItem(variantMenu, "countModulesAction");
            addMenuItem(variantMenu, "unlinkViAction");            
            // The listeners look up updateViAction by name when they fire, so adding it after them
            // is fine.
            viUpdateItem = addMenuItem(variantMenu, "updateViAction");
	}
        else {
                try {
                    if (pref != null) {
                                    // In non-modular mode, legacy VI search and unlink are offered
                                    // only when PSEAllowLegacyVICreation is true at scope 4.
                                    if (pref.isTrue(IMANPreferenceService.IMAN_preference_site, "PSEAllowLegacyVICreation")) {
                        addMenuItem(variantMenu, "searchVIAction");
                        addMenuItem(variantMenu, "unlinkViAction");
                    }
                }
                }
                
                catch(Exception exp1) {
                }
        }
	toolsMenu.add(variantMenu);

        // add the arrangements menu.
	JMenu arrangementsMenu = new JMenu(registry.getString("arrangementsMenu"));
	arrangementsMenu.setIcon(registry.getImageIcon("arrangementsMenu.ICON"));
	arrangementsMenu.setMnemonic(registry.getChar("arrangementsMenu.MNEMONIC",'A'));
	addMenuItem(arrangementsMenu, "arrangementsAction");
        toolsMenu.add(arrangementsMenu);

        // The unattached and all-history menus exist only with the RDV search license and start
        // disabled. Without the license, their getters return null.
        if(pseApp.checkRDVSearchLicense()) {
            toolsMenu.addSeparator();
            unattachedMenu = new JMenu(registry.getString("unattachedLinesMenu"));
            addMenuItem(unattachedMenu, "unattachedClearAllAction");
            addMenuItem(unattachedMenu, "unattachedClearSelectedAction");
            addMenuItem(unattachedMenu, "unattachedShowParentAction");
            addMenuItem(unattachedMenu, "unattachedAttachAction");
            toolsMenu.add(unattachedMenu);
            unattachedMenu.setEnabled(false);
            allHistoryMenu = new JMenu(registry.getString("allHistoryLinesMenu"));
            addMenuItem(allHistoryMenu, "allHistoryClearAllAction");
            addMenuItem(allHistoryMenu, "allHistoryClearSelectedAction");
            toolsMenu.add(allHistoryMenu);
            allHistoryMenu.setEnabled(false);
        }
        
        // add the import remote menu item.
        toolsMenu.addSeparator();
        addMenuItem(toolsMenu, "importRemoteAction");

        // Export menu.
        final JMenu exportMenu = new JMenu(registry.getString("exportMenu.NAME"));
        exportMenu.setMnemonic(registry.getChar("exportMenu.MNEMONIC", 'E'));
        exportMenu.setActionCommand("exportMenu");
        toolsMenu.add(exportMenu);

        // add the export the results menu item.
        addMenuItem(exportMenu, "exportObjectsAction");
        // add the intermediate data capture menu item.
        addMenuItem(toolsMenu, "IntermediateDataCaptureAction");

        JMenu sendTo = new SendToMenu(registry.getString("sendToMenu.NAME"), application);
        sendTo.setMnemonic(registry.getChar("sendToMenu.MNEMONIC", 'S'));
        toolsMenu.add(sendTo);
                         
        JMenu sendAddData = new SendAdditionalDataMenu(registry.getString("sendAdditionalDataToMenu.NAME"), application);
        sendAddData.setMnemonic(registry.getChar("sendAdditionalDataToMenu.MNEMONIC", 'A'));
        toolsMenu.add(sendAddData);

        // a separator for export menu
        toolsMenu.addSeparator();        
        
        //if this is express launch, add the express menu items.
        String expressStr = "";
        if (System.getProperty("LAUNCH_EXPRESS") != null) {
            expressStr = System.getProperty("LAUNCH_EXPRESS");
            if (expressStr.equalsIgnoreCase("true")) {        
                // add the resequence menu items here.
                toolsMenu.addSeparator();
                JMenu compResMenu = new JMenu(registry.getString("resequence"));
                addMenuItem(compResMenu, "ResequenceAskLevelAction");

                addMenuItem(compResMenu, "ResequenceOneLevelAction");

                addMenuItem(compResMenu, "ResequenceAllLevelsAction");
                toolsMenu.addSeparator();
                toolsMenu.add(compResMenu);
                toolsMenu.addSeparator();
                addMenuItem(toolsMenu, "expressPSEEditAction");
            
                // add the Express canned report menu item.
                toolsMenu.addSeparator();
            
                JMenu cannedReport = new JMenu(registry.getString("cannedReport.NAME"));
                cannedReport.setIcon(registry.getImageIcon("cannedReportAction.ICON"));
                cannedReport.setMnemonic(registry.getString("cannedReport.MNEMONIC").charAt(0));
                cannedReport.setActionCommand("cannedReportAction");
                addMenuItem(cannedReport, "StockListRptAction");
                toolsMenu.add(cannedReport);
                toolsMenu.addSeparator();
            }}

        // add compare menu items.
        addMenuItem(toolsMenu, "bomCompareAction");
        addMenuItem(toolsMenu, "bomCompareClearAction");

        boolean MismatchReport = false;

	try {
           String defaultPref="DISABLED";
	   pref = ((IMANSession)application.getSession()).getPreferenceService();
           String prefValue     = pref.getString(IMANPreferenceService.IMAN_preference_all, "RDV_auto_functionality");

           // The mismatch report is shown for any value other than exactly "DISABLED", compared
           // with case. Without a readable value, it is not shown.
           if ( !prefValue.equals(defaultPref)) {
                 MismatchReport = true;
           }
	}
	catch( Exception e ) {
	}

        if(MismatchReport) {
            addMenuItem(toolsMenu, "misMatchReportAction");
        }

        int preferLicenseLevel = 0;

        // get the prefer license level from the PV viewer service.
        try{
            preferLicenseLevel = ((IMANSession)pseApp.getSession()).getPVViewerService().getPreferLicenseLevel();
        }
        catch(IMANException exp) {
            exp.printStackTrace();
        }

        // EC History needs license level 3 or higher; a failed lookup leaves level 0.
        if(preferLicenseLevel > 2) { 
            // Open EC History menu item
            addMenuItem(toolsMenu, "openECHistoryAction");
        }	  

        toolsMenu.addSeparator();

        // add the baseline menu item.
        addMenuItem(toolsMenu, "BaselineAction");
          
        // Build Incremental Changes menu if incremental change management is enabled
        try {
              // get a value from preferences
         String prefState2 =
         pref.getString(IMANPreferenceService.IMAN_preference_all,"Incremental_Change_Management");


         // Only "TRUE" or "true" build the incremental change menu.
         if (prefState2.equals("TRUE") ||
                                   prefState2.equals("true")) {
                      createIncrementalChangeMenu(toolsMenu);
               }
        }
        catch (Exception exp1) {
        }

        try {
            String preference = pref.getString(IMANPreferenceService.IMAN_preference_all,
                                               "PSE_enable_related_alternates");

            // "TRUE" in any case adds the related alternates menu.
            if (preference.equalsIgnoreCase("TRUE")) {
                // add Relate alternate menu
                JMenu relateAltMenu = new JMenu(registry.getString("relatedAlternates"));
                toolsMenu.add(relateAltMenu);
                addMenuItem(relateAltMenu, "relateAlternatesAction");
                addMenuItem(relateAltMenu, "optionalItemsAction");
            } //END IF  preference.equalsIgnoreCase("TRUE")
        }
        catch (Exception e1) {
        }

	// add the BOM export menu items when AIE is installed
	if (IMANComponentConnection.isAIEInstalled((IMANSession)application.getSession())) {
	    toolsMenu.addSeparator();
	    addMenuItem(toolsMenu, "BOMPSEExportAction");
	    JMenu cicoMenu = findMenu("cicoMenu");
	    addMenuItem(cicoMenu, "BOMPSECOExportAction");
	    toolsMenu.addSeparator();
	}
	// Add 'Send to External System action'
	try {
            String prefValue = pref.getString(IMANPreferenceService.IMAN_preference_all,
                    "TC_send_to_external_system");
            // "ON" in any case adds the item; a failed read leaves it out.
            if (prefValue.equalsIgnoreCase("ON")) {
                // add menu item.
                addMenuItem(toolsMenu, "SendtoESAction");
            }
        }
	// if there is an exception, just go to default selection.
	catch (Exception exp) {
           // ignore exception.
        }
    }

   
    /**
     * Method to return a reference to the Override button in the revision rule menu
     */
    public JMenuItem getOverrideButton() {
        return overrideItem;        
    }

    /**
     * Method to return a reference to the Only Configure Root button in the 
     * Variants menu.
     */
    public JCheckBoxMenuItem getOnlyConfigureRootButton() {
        return onlyConfigureRoot;
    }

    public JMenuItem getVIUpdateButton() {
        return viUpdateItem;        
    }
    
    /**
     * Updates parent desktop menu by including session window option.  SessionAction 
     * is added to the window menu at index 2, followed by a separator.
     */
    protected void manipulateDesktopMenu() {
        String menuName = "desktopMenu";
        JMenu desktopMenu;
        JMenuItem menuItem;

        // Session is inserted at index 2 and the separator at index 3, directly under it.
        int i = 2;

        // get the desktop menu.
        desktopMenu = findMenu(menuName);

        // add Session window menu item.
        menuItem = addMenuItem(desktopMenu, "sessionAction", i);
        i++;

        desktopMenu.insertSeparator(i);
        i++;

    }


    /**
     * Method to return a reference to the search panel menu item..
     */
    public JMenuItem getSearchItem() {
        return findMenuItem("searchPanelToggle");

    }

    /**
     * On the first call, when newFolderAction is absent, the four New items are only added and
     * enable is not applied. On later calls, enable=true turns on Folder, Dataset, Form and URL
     * and turns off BVR and Item, while false does the reverse.
     */
    public void updateForIncrementalChangeSelection(boolean enable) {

          JMenuItem menuItem = findMenuItem("newFolderAction");
          if (menuItem == null) {
              JMenu newMenu = findMenu("fileNewMenu");
              addMenuItem(newMenu, "newFolderAction");
              addMenuItem(newMenu, "newDatasetAction");
              addMenuItem(newMenu, "newFormAction");
              addMenuItem(newMenu, "newURLAction");
        }
        else {
              menuItem.setEnabled(enable);
              menuItem = findMenuItem("newDatasetAction");
              if (menuItem != null) {
                  menuItem.setEnabled(enable);
              }
              menuItem = findMenuItem("newFormAction");
              if (menuItem != null) {
                  menuItem.setEnabled(enable);
              }
              menuItem = findMenuItem("newURLAction");
              if (menuItem != null) {
                  menuItem.setEnabled(enable);
              }
              menuItem = findMenuItem("newBVRAction");
              if (menuItem != null) {
                  menuItem.setEnabled(!enable);
              }
              menuItem = findMenuItem("newItemAction");
              if (menuItem != null) {
                  menuItem.setEnabled(!enable);
              }
        }



    }
    
    
    /**
     * Method to return a reference to the search result panel menu item..
     */
    public JMenuItem getSearchResultItem() {
        return findMenuItem("searchResultPanelToggle");
    }
    
    /**
     * Returns the Open In Ug menu item for the File Menu.
     * This menu item is not made by default.
     */
    public JMenuItem getOpenInUGMenuItem() {
	return findMenuItem("openInUGAction");
    }

    public JMenuItem getSaveButtonMenuItem() {
	return findMenuItem("saveAction");
    }
    
    public JMenu getUnattachedMenu() {
        return unattachedMenu;
    }

    public JMenu getAllHistoryMenu() {
        return allHistoryMenu;
    }

    public JMenuItem getConnectMenuItem() {
        return this.connectMenuItem;
    }

    public JMenuItem getDisconnectMenuItem() {
        return this.disconnectMenuItem;
    }

    public JMenuItem getEffMappingMenuItem() {
        return this.effMappingMenuItem;
    }

    public JMenuItem getRemoveCompItem() {
        return this.removeCompItem;
    }

    public JMenuItem getReplacePartItem() {
        return this.replacePartItem;
    }

    public JMenuItem getReplaceCompItem() {
        return this.replaceCompItem;
    }

    public JMenuItem getUpdateVarConOnOccsItem() {
        return this.updateVarConOnOccsItem;
    }

    /**
     * Used to update the JT File menu with saved references
     * @param refSetList the names of the saved reference sets
     */
    protected void updateReplaceJTFileMenu(String[] refSetList) {
        
        // Remove all menu items first
        int cnt = replaceJTFileMenu.getItemCount();
        // The count is taken before the loop, so removing index 0 that many times empties the menu
        // even as it shrinks.
        for (int i = 0; i < cnt; i++) {
           replaceJTFileMenu.remove(0);
        }
        // Now rebuild menu based on refSetList
        // Get the Refset currently loaded in the BOM Panel
        BOMLineViewer viewer = (BOMLineViewer)(pseApp.getBOMPanel().getBOMViewer().getViewer());
        String inUse = viewer.getRefsetInUse();
        // Reference sets whose names start with "TopOfAssembly" are skipped, and the one already
        // loaded is listed disabled.
        for (int i = 0; i < refSetList.length; i++) {
            // skip any Refset that starts with "TopOfAssembly"
            if (refSetList[i].startsWith("TopOfAssembly"))
               continue;
            // Add Refset name to menu
            JMenuItem item = replaceJTFileMenu.add(refSetList[i]);
            // Disable Refset that is currently loaded in the BOM
            if (inUse.equals(refSetList[i]))
                item.setEnabled(false);
            item.addActionListener(new ActionListener() {
			// listen for when the menu is pressed.
			public void actionPerformed(ActionEvent event) {
                            // The item text is read at click time and the viewer is fetched again,
                            // so the listener does not hold the viewer it saw while building.
                            JMenuItem item = (JMenuItem)event.getSource();
                            BOMLineViewer lineViewer = (BOMLineViewer)(pseApp.getBOMPanel().getBOMViewer().getViewer());
                            lineViewer.loadJTFileRefset(item.getText());

			}
		    } );
        } // End of for refSetList
    } // End of function

    public void createIncrementalChangeMenu(JMenu toolsMenu) {

 
        JMenu incrementalChangeMenu = 
        new JMenu(registry.getString("incrementalChangeMenu.NAME"));        
        incrementalChangeMenu.setActionCommand("incrementalChangeMenu");
        addMenuItem(incrementalChangeMenu,
                                         "incrementalAddAction",
                                         false);
        addMenuItem(incrementalChangeMenu,
                                         "incrementalRemoveAction",
                                         false);
        addMenuItem(incrementalChangeMenu,
                                         "incrementalCreateAction",
                                         false);
        addMenuItem(incrementalChangeMenu,
                                         "incrementalDeleteAction",
                                         false);

        addMenuItem(incrementalChangeMenu,
                                         "icChangeAction",
                                         false);
        addMenuItem(incrementalChangeMenu,
                                         "removeIncrementalChangesAction",
                                         false);
        addMenuItem(incrementalChangeMenu,
                                         "icBaselineAction",
                                         false);
        addMenuItem(incrementalChangeMenu,
                                         "icSplitAction",
                                         false);

        JMenu icIconDisplayMenu =
        new JMenu(registry.getString("icIconDisplayMenu.NAME"));        
        icIconDisplayMenu.setActionCommand("icIconDisplayMenu");
        addCheckBoxMenuItem(icIconDisplayMenu, "icNoIconsAction");
        addCheckBoxMenuItem(icIconDisplayMenu, "icCurrentIcIconsAction");
        addCheckBoxMenuItem(icIconDisplayMenu, "icAllIcIconsAction");
        icIconDisplayMenu.addSeparator();
        addCheckBoxMenuItem(icIconDisplayMenu, "icHideRemoveIconsAction");
 
        // Add the menus to the main menu
        
        incrementalChangeMenu.addSeparator();
        incrementalChangeMenu.add(icIconDisplayMenu);

        // With no tools menu given, the incremental change menu goes to index 5 of the bar itself.
        if (toolsMenu != null)
            toolsMenu.add(incrementalChangeMenu);
        else
            add(incrementalChangeMenu, 5);
            
    }
    
    /**
     * Get the open session menu list.
     */
    public OpenSessionMRUList getOpenSessionMRUList() {
        return sessionList;
    }
    
    /**
     * Open session mouse listener.
     */
    class openSessionMenuMouseListener extends MouseAdapter {
        
        /**
         * Mouse entered event.
         */
        public void mouseEntered(MouseEvent me) {
            // A NullPointerException while refreshing is printed and the menu keeps its current
            // entries.
            try {
                // update the mru entires.
                sessionList.updateMRUEntries(pseApp);
            } catch(NullPointerException nulExp) {
                nulExp.printStackTrace();
            }
        }
        
    }
    
}

/*
 * Builds the menu bar for a design context application on top of the inherited application menu
 * bar. The constructor first inserts entries at the top of the inherited file menu, then adds
 * Edit, View and Tools menus at positions 1, 2 and 3. Session preferences decide which open-in
 * entries appear in the file menu, the starting state of the two View check boxes, and whether the
 * clearance submenu is attached. Several items start hidden or disabled, and getters hand them to
 * other code so it can enable, show or listen to them. A static field records which clearance
 * entry was chosen last.
 */
package com.velnerix.iman.designcontext;

import com.velnerix.aif.AIFUIApplicationMenuBar;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class DesignContextApplicationMenuBar extends AIFUIApplicationMenuBar {
    
    private JMenuItem saveRDVContextObjectItem;
    private JMenuItem saveAsRDVContextObjectItem;
    private JMenuItem copyItem;
    private JMenuItem saveBookMarkItem;
    private JMenuItem openInPVItem, openInUGItem, openInVMUItem;
    private JMenuItem pasteMenuItem;
    private JMenuItem removeMenuItem = null;
    private JMenuItem replaceMenuItem = null;
    private JMenuItem updateVCMenuItem = null;
    private JMenuItem exportConfiguredStructureItem;
    private JCheckBoxMenuItem occsCheckBox;
    private JCheckBoxMenuItem variantsCheckBox;
    private JMenu revRuleMenu;
    private JMenu fileNewMenu;
    private JMenu unattachedLinesMenu;
    private boolean validVMUVersion = false;   
    private boolean openInVMUAdded = false;
    private boolean openInPVAdded = false;
    private boolean openInUGAdded = false;
    
    private JMenuItem batchModeItem;
    private JMenuItem adhocModeItem;
    private JMenuItem adhocModeRunClearanceItem;
    private JMenu clearanceDBMenu;
    private JMenu batchModeMenu;
    private JMenu adhocModeMenu;
    
    /**
     * Static, so one value is shared by every instance: 0 after the batch show-issues item, -1
     * after the adhoc launch item, 1 after the adhoc show-issues item, and -1 before any of them
     * is chosen.
     */
    static int position = -1;

    public DesignContextApplicationMenuBar(AbstractAIFUIApplication application) {
        super(application);
        // The file menu goes first because it reads the interop preferences. Edit, View and Tools
        // are then inserted at increasing indices, so running them in another order would shuffle
        // their positions.
        manipulateFileMenu(); 
        addEditMenu();
        addViewMenu();
        addToolsMenu();        
    }
    
    @Override
    public void addNotify()
    {
        super.addNotify();
    }

    private void manipulateFileMenu() {
        // Each insertion takes index++, so the new entries stack at the top of the file menu in
        // code order: New submenu at 0, bookmark at 1, save at 2, save as at 3, then any open-in
        // items from 4.
        int index = 0;
		JMenuItem item = null;
        JMenu menu = findMenu("fileMenu");
        fileNewMenu = new JMenu(registry.getString("fileNewMenu"));
        addMenuItem(fileNewMenu, "newRDVInterfaceAction");
        menu.add(fileNewMenu, index++);
        // The New submenu starts disabled; other code reaches it through getFileNewMenu.
        fileNewMenu.setEnabled(false);
        
        saveBookMarkItem = addMenuItem(menu, "designContextSaveBookmarkAction", index++);
        
        saveRDVContextObjectItem = new JMenuItem("saveRDVStructureContextObjectAction");
        saveRDVContextObjectItem = addMenuItem(menu, "saveRDVStructureContextObjectAction", index++);
        saveAsRDVContextObjectItem = new JMenuItem(registry.getString("saveAsRDVStructureContextObjectAction"));
        saveAsRDVContextObjectItem = addMenuItem(menu, "saveAsRDVStructureContextObjectAction", index++);
        // Sets the three open-in flags and the VMU version flag tested below; all four stay false
        // until this runs.
        getInteropPreferences();
        if (openInUGAdded) {
			openInUGItem = addMenuItem(menu, "openInUGAction", index++);
			item = openInUGItem;
		} else {
        	openInUGItem = null;
        }
		if (openInPVAdded) {        
        	openInPVItem = addMenuItem(menu, "openInPVAction", index++);
        	item = openInPVItem;
        } else {
        	openInPVItem = null;
        }
        // VMU needs both its show preference and a user-level version of at least 5.
        if (openInVMUAdded && validVMUVersion) {
        	openInVMUItem = addMenuItem(menu, "openInVMUAction", index++);
        	item = openInVMUItem;
        } else {
        	openInVMUItem = null;		
		}
		// item holds the last open-in entry added. For example, with UG and PV on and VMU off it
		// is the PV entry, so separators follow PV and the bookmark entry. If no open-in entry was
		// added, neither separator is placed.
		if (item != null) {
			addSeparatorAfter(menu, item.getActionCommand());
			addSeparatorAfter(menu, saveBookMarkItem.getActionCommand());
		}
	}

    private void addEditMenu()
    {
        JMenu menu = new JMenu(registry.getString("editMenu.NAME"));
        menu.setMnemonic(registry.getChar("editMenu.MNEMONIC", 'E'));
        menu.setActionCommand("editMenu");
        copyItem = addMenuItem(menu, "copyAction");
        
        // default accelerator keys
        copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
        
        pasteMenuItem = addMenuItem(menu, "designContextPasteAction");
        pasteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK));
        menu.addSeparator();
        addMenuItem(menu, "userSettingAction");
        menu.addSeparator();
        addMenuItem(menu, "preferencesAction");
        
        // These three Edit entries are built hidden; callers make them visible through their
        // getters.
        removeMenuItem = addMenuItem(menu, "removeFromWizardAction", false);
        removeMenuItem.setVisible(false);
        
        replaceMenuItem = addMenuItem(menu, "replaceComponentAction", false);
        replaceMenuItem.setVisible(false);
        
        updateVCMenuItem = addMenuItem(menu, "UpdateVarCondOnOccsAction", false);
        updateVCMenuItem.setVisible(false);
        // Inserted at index 1, before the View and Tools menus that are added later at 2 and 3.
        add(menu, 1);             
    }
    
    private void addViewMenu()
    {
        JMenu menu = new JMenu(registry.getString("viewMenu.NAME"));
        menu.setMnemonic(registry.getChar("viewMenu.MNEMONIC", 'V'));
        menu.setActionCommand("viewMenu");
        variantsCheckBox = addCheckBoxMenuItem(menu, "designContextShowUnconfiguredItemsAction");
        // Starts checked. Only the values "0", "FALSE" or "false" uncheck it. A lookup that
        // throws, including a null value reaching equals, leaves it checked and dumps the
        // exception.
        variantsCheckBox.setState(true);
        try{
            String variantsValue = ((IMANSession)application.getSession()).getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all, "PSEShowUnconfigdVarPref");
            if(variantsValue.equals("0") || variantsValue.equals("FALSE") || variantsValue.equals("false"))
                variantsCheckBox.setState(false);
        }
        catch(Exception e){
            RDVUtilities.dumpObject(e);
        }
        occsCheckBox = addCheckBoxMenuItem(menu, "designContextShowUnconfiguredOccsAction");
        // Follows the same rule as the variants box, but reads the effectivity preference.
        occsCheckBox.setState(true);
        try{           
            String occsValue  = ((IMANSession)application.getSession()).getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all, "PSEShowUnconfigdEffPref");
            if(occsValue.equals("0") || occsValue.equals("FALSE") || occsValue.equals("false"))
                occsCheckBox.setState(false);
          }
        catch(Exception e){
            RDVUtilities.dumpObject(e);
        }
        add(menu, 2);
    }
    
    private void addToolsMenu()
    {
        JMenu menu = new JMenu(registry.getString("toolsMenu.NAME"));
        menu.setMnemonic(registry.getChar("toolsMenu.MNEMONIC", 'T'));
        menu.setActionCommand("toolsMenu");
        revRuleMenu = new JMenu(registry.getString("revRuleMenu"));
        revRuleMenu.setIcon(registry.getImageIcon("RevisionRule.ICON"));
        revRuleMenu.setMnemonic(registry.getChar("revRuleMenuMenu.MNEMONIC", 'R'));
        addMenuItem(revRuleMenu, "designContextSetMiscFieldsAction");
        addMenuItem(revRuleMenu, "designContextSetOverrideAction");
        menu.add(revRuleMenu);
        exportConfiguredStructureItem = addMenuItem(menu, "exportConfiguredStructureAction");
        // Hidden until other code shows it through getExportConfiguredStructureItem.
        exportConfiguredStructureItem.setVisible(false);
        unattachedLinesMenu = new JMenu(registry.getString("unattachedLinesMenu"));       
        addMenuItem(unattachedLinesMenu, "unattachedLoadParentAction");
        menu.add(unattachedLinesMenu);
        // Disabled at start; getUnattachedLinesMenuItem exposes it for enabling.
        unattachedLinesMenu.setEnabled(false);
        
        clearanceDBMenu = new JMenu(registry.getString("clearanceDBMenu"));
        batchModeMenu = new JMenu(registry.getString("batchMenu"));
        adhocModeMenu = new JMenu(registry.getString("adhocMenu"));
        
        clearanceDBMenu.add(batchModeMenu);
        clearanceDBMenu.add(adhocModeMenu);
        
        batchModeItem = addMenuItem(batchModeMenu, "designContextShowIssuesAction");
        // Each of the three clearance entries gets an extra listener that only records its choice
        // in position, which getSelectedMenu returns.
        batchModeItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
              position = 0;
            }
         });
        adhocModeItem = addMenuItem(adhocModeMenu, "designContextLaunchClearanceDBAction");
        adhocModeItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
              position = -1;
            }
         });
        
        // This reuses the show-issues action from the batch submenu. Only the position value, 1
        // here against 0 there, tells the two apart.
        adhocModeRunClearanceItem = addMenuItem(adhocModeMenu, "designContextShowIssuesAction");
        adhocModeRunClearanceItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
              position = 1;
            }
         });
        
        // The clearance submenu is attached only for "TRUE" or "true". A failed lookup leaves
        // it off, but getClearanceDBMenu still returns the built menu.
        try{
            String defaultValue = "TRUE";
            String clearanceValue = ((IMANSession)application.getSession()).getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all, "DesignContextShowClearanceDBMenu");
            // The match is case-sensitive, so "True" leaves the submenu off, unlike the
            // case-insensitive open-in checks.
            if(clearanceValue.equals("TRUE") || clearanceValue.equals("true"))
                menu.add(clearanceDBMenu);
        }
        catch(Exception e){
            RDVUtilities.dumpObject(e);
        }
        
        add(menu, 3);
    }
    
    private void getInteropPreferences() {  
        // Defaults stand in for any lookup that never completes. The calls run in sequence, so if
        // the PV lookup throws, the UG value already read is kept and PV and VMU stay "false".
        String openInUGPref = "false";     
        String openInPVPref = "false";     
        String openInVMUPref = "false";  
        try{           
            IMANPreferenceService preferenceService = ((IMANSession)application.getSession()).getPreferenceService();
            openInUGPref = preferenceService.getString(IMANPreferenceService.IMAN_preference_all, "IMAN_show_open_in_ug_button");
            openInPVPref = preferenceService.getString(IMANPreferenceService.IMAN_preference_all, "IMAN_show_open_in_pv_button");
            openInVMUPref = preferenceService.getString(IMANPreferenceService.IMAN_preference_all, "IMAN_show_open_in_vmu_button");
            String vmuVersion = preferenceService.getString(IMANPreferenceService.IMAN_preference_user, "IMAN_vmu_version");
            // Parsed as an integer. "5" or higher sets the flag and "4" does not. A non-numeric
            // value such as "5.1" throws NumberFormatException, which the empty catch swallows,
            // leaving the flag false.
            if (vmuVersion != null && vmuVersion.length() > 0 && new Integer(vmuVersion).intValue() >= 5)
            	validVMUVersion = true;
        } catch(Exception e){
        }
        // equalsIgnoreCase accepts "TRUE", "True" or "true" for each open-in preference.
        openInPVAdded = openInPVPref.equalsIgnoreCase("true");
        openInVMUAdded = openInVMUPref.equalsIgnoreCase("true");
		openInUGAdded = openInUGPref.equalsIgnoreCase("true");        
	}

    public JMenuItem getCopyMenuItem()
    {
        return copyItem;
    }
    
    public JMenuItem getSaveBookmarkMenuItem() {
        return saveBookMarkItem;
    }
   
    /**
     * Returns null when the PV preference was not enabled, so callers must check the result.
     */
    public JMenuItem getOpenInPVMenuItem()
    {
        return openInPVItem;
    }
    
    /**
     * Returns null unless both the VMU preference and the version condition held when the menu was
     * built.
     */
    public JMenuItem getOpenInVMUMenuItem(){
        return openInVMUItem;
    }
	
    /**
     * Returns null when the UG preference was not enabled.
     */
    public JMenuItem getOpenInUGMenuItem()
    {
        return openInUGItem;
    }
    
    public JMenuItem getExportConfiguredStructureItem()
    {
        return exportConfiguredStructureItem;
    }
    
    public JMenuItem getpasteMenuItem()
    {
        return pasteMenuItem;
    }
    
    public JMenuItem getRemoveMenuItem()
    {
        return removeMenuItem;
    }
       
    public JMenuItem getReplaceMenuItem()
    {
        return replaceMenuItem;
    }
    
    public JMenuItem getUpdateVCMenuItem()
    {
        return updateVCMenuItem;
    }
    
    public JMenu getRevRuleMenu() {
        return revRuleMenu;
    }
    
    public JMenu getUnattachedLinesMenuItem()
    {
        return unattachedLinesMenu;
    }
    
    /**
     * Returns the built submenu even when the preference kept it off the Tools menu.
     */
    public JMenu getClearanceDBMenu()
    {
        return clearanceDBMenu;
    }
    
    /**
     * Returns the shared static value, so a choice made through any instance is visible here.
     */
    public int getSelectedMenu(){
        return position;
    }
    
    public JCheckBoxMenuItem getOccsCheckBoxMenuItem()
    {
        return occsCheckBox;
    }
    
    public JCheckBoxMenuItem getVariantsCheckBoxMenuItem()
    {
        return variantsCheckBox;
    }
    
    public JMenu getFileNewMenu() {
        return fileNewMenu;
    }
    
    public JMenuItem getSaveRDVContextObjectMenuItem() {
        return saveRDVContextObjectItem;
    }
    
    public JMenuItem getSaveAsRDVContextObjectMenuItem() {
        return saveAsRDVContextObjectItem;
    }
}

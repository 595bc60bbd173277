/*
 * Builds the CC application's toolbar entirely in the constructor. Fixed action buttons come
 * first, most of them disabled at start. Optional buttons then depend on the session: a GBC button
 * when the PV module level is above 2, "open in" buttons driven by preferences, and a search
 * toggle when usage is enabled. The search toggle is kept in a field so that callers can reach it
 * through getSearchButton.
 */
package com.velnerix.cme.cc;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.cme.common.AbstractCMEApplicationToolBar;
import com.velnerix.cme.common.customactions.InterfaceCustomActionCollection;
import com.velnerix.iman.kernel.IMANComponentPartProxy;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.iToggleButton;

import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.JToggleButton;

/**
 * 
 * The toolbar for the CCApplication
 *
 */
public class CCApplicationToolBar 
extends AbstractCMEApplicationToolBar 
implements InterfaceCustomActionCollection
{
	CCApplication theApp;
	/**
	 * Set only when IMANComponentPartProxy reports usage enabled; otherwise stays null.
	 */
	protected JToggleButton searchButton;
    
    /**
     * Action keys handed to the single-argument addToolBarButton for the optional "open in"
     * buttons.
     */
    private static final String openInUgButton = "openInUGAction";
    private static final String openInPVButton = "openInPVAction";
    private static final String openInVMUButton = "openInVMUAction";
    
    public CCApplicationToolBar(AbstractAIFUIApplication theApp) {
    	super(theApp);
    	this.theApp = (CCApplication)theApp;
    	
        this.addToolBarButton(null, "exitAction", false);

        this.addToolBarButton("CutCopyPasteGrp","pasteMPPAction", false).setEnabled(false);
        this.addToolBarButton("CutCopyPasteGrp","copyAction", false).setEnabled(false);
        this.addToolBarButton("CutCopyPasteGrp","cutAction", false).setEnabled(false);
        
        this.addToolBarButton("", "modifyAbsOccToggle", true).setEnabled(false);
 
        this.addToolBarButton("SaveActionGrp", "saveAction", false).setEnabled(false);

        this.addToolBarButton("DeleteRemoveGrp", "removeAction", false).setEnabled(false);

        this.addToolBarButton("NewItemGrp", "newAVAction", false).setEnabled(false);
        this.addToolBarButton("NewItemGrp", "newItemMPPAction", false).setEnabled(false);
        this.addToolBarButton("PackGrp", "packAction", false).setEnabled(false);
        this.addToolBarButton("PackGrp", "unpackAction", false).setEnabled(false);

        this.addToolBarButton("NotesGrp", "notesAction", false);

        this.addToolBarButton("variantGrp", "varConditionAction", false).setEnabled(false);
        this.addToolBarButton("ConfigurationGrp", "varRuleAction", false).setEnabled(false);

        this.addToolBarButton("dataPanelToggleGrp", "dataPanelToggle", true);

        this.addToolBarButton("assignGrp", "CCAssignAction", false).setEnabled(false);
        this.addToolBarButton("bomCompareGrp", "FindInCompanion", false).setEnabled(false);
        this.addToolBarButton("externalToolsGrp", "sendToNXAction", false).setEnabled(false);
        
        // Kept in a local so it can be disabled after its companion structures toggle is added to
        // the same group.
        AbstractButton ccNavigatorToggleButton = addToolBarButton("dataPanelToggleGroup", "toggleCCNavigatorAction", true);
        addToolBarButton("dataPanelToggleGroup", "toggleCCStructuresAction", true);        
        ccNavigatorToggleButton.setEnabled(false);    
        
		// Stays 0 if the PV service lookup throws, so the GBC button is then left out.
		int moduleLevel=0;
		try {
			moduleLevel= ((IMANSession)this.theApp.getSession()).getPVViewerService().getPVModuleLevel();
		} catch (IMANException e1) {
			e1.printStackTrace();
		}
		if(moduleLevel>2){
        	this.addToolBarButton("gbc","MSEInvokeGBCButton", false);    
		}    
        
		// These defaults keep all three "open in" buttons hidden if the preference service fails
		// before assigning them.
		String showOpenInUGButton = "false";
		String showOpenInPVButton = "false";
		String showOpenInVMUButton = "false";
		int bVMUSupported = 0;
		
        try
	    {
	    	// Reads the session through the inherited application field, not through theApp.
	    	IMANPreferenceService prefService = ((IMANSession)(application.getSession())).getPreferenceService();

	    	showOpenInUGButton = prefService.getString(IMANPreferenceService.IMAN_preference_all, "IMAN_show_open_in_ug_button");
	    	showOpenInPVButton = prefService.getString(IMANPreferenceService.IMAN_preference_all, "IMAN_show_open_in_pv_button");
	    	showOpenInVMUButton = prefService.getString(IMANPreferenceService.IMAN_preference_all, "IMAN_show_open_in_vmu_button");
	    	String vmuVersion = prefService.getString(IMANPreferenceService.IMAN_preference_user, "IMAN_vmu_version");
	    	// For example, "5" or "6" gives 1, while "4" leaves 0. A non-numeric value throws, and
	    	// the empty catch below swallows it. The show strings read earlier keep their values.
	    	if(vmuVersion != null && vmuVersion.length() > 0 && (new Integer(vmuVersion).intValue() >= 5))
			{			 		 	
				bVMUSupported = 1; 
			}	    
	    }
	    catch(Exception e)
	    {	 
	    }

		// The comparison ignores case, so "TRUE" also shows the button. Each shown button gets its
		// own leading separator.
		if(showOpenInUGButton.equalsIgnoreCase("true"))
	   {
	   		addSeparator();
			addToolBarButton(openInUgButton);
	   }
	   if(showOpenInPVButton.equalsIgnoreCase("true"))
	   {
			addSeparator();
			addToolBarButton(openInPVButton);
	   }
	   if(showOpenInVMUButton.equalsIgnoreCase("true"))
	   	{
			// The VMU button needs both the preference and a VMU version of at least 5.
			if(bVMUSupported != 0)
			{		
				addSeparator();
				addToolBarButton(openInVMUButton);
			}
		   
	   }	
	   
	   // Search Bar Button
	   if(IMANComponentPartProxy.isUsageEnabled((IMANSession)this.theApp.getSession())) {
		    // Label, icon, tooltip and mnemonic all come from the application registry. The
		    // mnemonic falls back to "S" and uses only the first character.
		    searchButton = new iToggleButton(this.theApp.getRegistry().getString("searchButton"),
			this.theApp.getRegistry().getImageIcon("searchButton.ICON"));
		    searchButton.setToolTipText(this.theApp.getRegistry().getString("searchButton.TIP"));
		    searchButton.setMnemonic(this.theApp.getRegistry().getString("search.MNEMONIC", "S").charAt(0));
    		searchButton.setMargin(new Insets(2,2,2,2));
		    addSeparator();
	    	add(searchButton);
	   }
   }

   /**
    * Return the search button
    */
    public JToggleButton getSearchButton() {
	    // Returns null when the search toggle was never created.
	    return searchButton;
    }  
    
    /**
     * Holds no listeners or resources to release on close.
     */
    public void closeSignaled() {
    }

}

/*
 * Builds the assembly view toolbar. The constructor first adds fixed action buttons in named
 * groups, starting with paste, copy and cut. It then reads preferences to decide whether to append
 * up to three optional "open in" buttons, each after a separator, so any optional buttons always
 * come last. Both the file-group helper and the close signal handler are empty.
 */
package com.velnerix.cme.av;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.cme.common.AbstractCMEApplicationToolBar;
import com.velnerix.cme.common.customactions.InterfaceCustomActionCollection;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.InterfaceSignalOnClose;

public class AVApplicationToolBar extends AbstractCMEApplicationToolBar implements
        InterfaceCustomActionCollection, InterfaceSignalOnClose {
	
	// Optional "open in" toolbar actions
	private static final String openInUgButton = "openInUGAction";
    private static final String openInPVButton = "openInPVAction";
    private static final String openInVMUButton = "openInVMUAction";
    
	public AVApplicationToolBar(AbstractAIFUIApplication app) {
		super(app);
		addFileGroup();
		addEditGroup();
		// The application panel finds this item by the name "modifyAbsOccToggle" to set its
		// selected and enabled state. It is the only button added here with true as the third
		// argument.
		addToolBarButton("", "modifyAbsOccToggle", true);
		addToolBarButton("SaveActionGrp", "saveAction", false);		
		addToolBarButton("DeleteRemoveGrp", "removeAction", false);
		addToolBarButton("NewItemGrp", "newAVAction", false);
		addToolBarButton("NewItemGrp", "newItemMPPAction", false);
		addToolBarButton("PackGrp", "packAction", false);
		addToolBarButton("PackGrp", "unpackAction", false);		
		addToolBarButton("NotesGrp", "notesAction", false);
		addToolBarButton("variantGrp", "varConditionAction", false);
		addToolBarButton("ConfigurationGrp", "varRuleAction", false);
		
		String showOpenInUg = "false";
		String showOpenInPv = "false";
		String showOpenInVmu= "false";
		// Stays false unless a version preference of 5 or more is read.
		boolean vmuVersionOk = false;
		
		try {
			IMANPreferenceService prefService = 
			    ((IMANSession)application.getSession()).getPreferenceService();
			showOpenInUg = prefService.getString(IMANPreferenceService.IMAN_preference_all,
	                                             "IMAN_show_open_in_ug_button");
			showOpenInPv = prefService.getString(IMANPreferenceService.IMAN_preference_all,
                                                 "IMAN_show_open_in_pv_button");
			showOpenInVmu = prefService.getString(IMANPreferenceService.IMAN_preference_all,
                                                 "IMAN_show_open_in_vmu_button");
			String vmuVers = 
				prefService.getString(IMANPreferenceService.IMAN_preference_user,
					                  "IMAN_vmu_version");
			// A version of "5" or "7" enables the VMU button and "4" leaves it off. A non-numeric
			// value such as "abc" throws in the Integer constructor and the catch keeps
			// vmuVersionOk false. Flags already read before that call keep the values they were
			// given.
			if (vmuVers != null && vmuVers.length() > 0){
				if ((new Integer(vmuVers)).intValue() >= 5) {
					vmuVersionOk = true;
		}
			}
		} catch(Exception ex){
			// Keep the defaults on any error
		}
		
		if (showOpenInUg.equalsIgnoreCase("true")){
			addSeparator();
			addToolBarButton(openInUgButton);
		}
		
		if (showOpenInPv.equalsIgnoreCase("true")){
			addSeparator();
			addToolBarButton(openInPVButton);
		}

		// The VMU button needs both its preference set to true and a VMU version of at least 5.
		if (showOpenInVmu.equalsIgnoreCase("true") &&
			vmuVersionOk){
			addSeparator();
			addToolBarButton(openInVMUButton);
   }   
	}
	
	private void addFileGroup() {
	}
	private void addEditGroup() {
		this.addToolBarButton("CutCopyPasteGrp", "pasteMPPAction", false);
		this.addToolBarButton("CutCopyPasteGrp", "copyAction", false);
		this.addToolBarButton("CutCopyPasteGrp", "cutAction", false);
	}
	public void closeSignaled() {
	}
}

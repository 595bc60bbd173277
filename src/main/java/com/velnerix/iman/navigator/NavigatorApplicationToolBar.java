/*
 * Builds the navigator toolbar in three groups. First come fixed buttons for open, clipboard,
 * delete and access. Next come optional open-in buttons, controlled by the same three preferences
 * the menu bar reads. Last comes the add-component button. Each optional button gets its own
 * leading separator, and a failed preference lookup leaves the remaining flags "false".
 */
package com.velnerix.iman.navigator;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.common.AbstractIMANApplicationToolBar;
import com.velnerix.iman.kernel.IMANInteropService;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;

/**
 * The Navigator Application's toolbar defination. 
 * 
 */
public class  NavigatorApplicationToolBar extends AbstractIMANApplicationToolBar {
	
	/** The application. */
	private AbstractAIFUIApplication application;

	/**
	 * Instantiates a new navigator application toolbar.
	 * 
	 * @param application the application
	 */
	public NavigatorApplicationToolBar(AbstractAIFUIApplication application) {
		super(application);
		// This field is kept for the session lookup below.
		this.application = application;
		addSeparator();
		
		addToolBarButton("openAction");
		
		addSeparator();
		
		addToolBarButton("cutAction");
		
		addToolBarButton("copyAction");
		
		addToolBarButton("pasteAction");
		
		addSeparator();
		
		addToolBarButton("deleteAction");

		addToolBarButton("accessAction");
		String openInUG = "false";
		String openInPV = "false";
		String openInVMU = "false";
		boolean isVmuValid = false;
		try
		{
			IMANSession pvSession = (IMANSession)this.application.getSession();
			IMANPreferenceService prefs = pvSession.getPreferenceService();
			IMANInteropService interopService = pvSession.getInteropService();    
			openInUG = prefs.getString(IMANPreferenceService.IMAN_preference_all, "IMAN_show_open_in_ug_button");            
			openInPV = prefs.getString(IMANPreferenceService.IMAN_preference_all, "IMAN_show_open_in_pv_button"); 
			openInVMU = prefs.getString(IMANPreferenceService.IMAN_preference_all, "IMAN_show_open_in_vmu_button");   
			isVmuValid = interopService.isValidInteropVersion("VMU");
		} 
		catch (Exception iex)
		{
			;
		} 
   
		// Each value is compared with "true" ignoring case. Every enabled button is preceded by a
		// separator, so enabling all three adds three separators.
		if (openInUG.equalsIgnoreCase("true"))
		{
			addSeparator();            
			addToolBarButton("openInUGAction");
		}			
		if (openInPV.equalsIgnoreCase("true"))
		{
			addSeparator();            
			addToolBarButton("openInPVAction");
		}        

		if (openInVMU.equalsIgnoreCase("true"))
		{
			// VMU needs both the preference and a valid interop version, the same rule the menu
			// bar applies.
			if (isVmuValid)
			{
				addSeparator();            
				addToolBarButton("openInVMUAction");
			}
		}      
		// This button is always added, with no separator before it, so it follows the access
		// button or the last open-in button directly.
		addToolBarButton("addComponentAction");
	}
}

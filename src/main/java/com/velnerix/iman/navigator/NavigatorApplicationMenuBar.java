/*
 * Extends the generic menu bar with File menu entries for opening in other tools, plus Tools menu
 * entries for baselines and subscriptions. The open-in entries depend on three preferences and,
 * for VMU, on a valid interop version. If reading them fails, the flags that were not yet read
 * stay false, so those entries are not added.
 */
package com.velnerix.iman.navigator;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.common.GenericIMANApplicationMenuBar;
import com.velnerix.iman.kernel.IMANInteropService;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import javax.swing.JMenu;

/**
 * The NavigatorApplicationMenuBar maps the actions to generic menubar.
 * 
 */
public class NavigatorApplicationMenuBar extends GenericIMANApplicationMenuBar {
	
	/**
	 * Instantiates a new navigator application menubar.
	 * 
	 * @param application
	 *            the application
	 */
	public NavigatorApplicationMenuBar(AbstractAIFUIApplication application) {
		super(application);
		JMenu menu = findMenu("fileMenu");

		String openInUG = "false";
		String openInPV = "false";
		String openInVMU = "false";
		boolean isVmuValid = false;
		// If a lookup throws, values read before it keep what they got and the rest stay "false".
		try {
			IMANSession pvSession = (IMANSession) this.application.getSession();
			IMANPreferenceService prefs = pvSession.getPreferenceService();
			IMANInteropService interopService = pvSession.getInteropService();
			openInUG = prefs.getString(IMANPreferenceService.IMAN_preference_all, "IMAN_show_open_in_ug_button");
			openInPV = prefs.getString(IMANPreferenceService.IMAN_preference_all, "IMAN_show_open_in_pv_button");
			openInVMU = prefs.getString(IMANPreferenceService.IMAN_preference_all, "IMAN_show_open_in_vmu_button");
			isVmuValid = interopService.isValidInteropVersion("VMU");
		} catch (Exception iex) {
			;
		}

		// Matching ignores case: "TRUE" or "True" enables an entry, while "yes" or "1" does not.
		boolean bShowOpenInPV = openInPV.equalsIgnoreCase("true");
		boolean bShowOpenInVMU = openInVMU.equalsIgnoreCase("true");
		boolean bShowOpenInUG = openInUG.equalsIgnoreCase("true");

		if (bShowOpenInVMU && isVmuValid)
			this.addMenuItemAfter(menu, "openInVMUAction", "openAsAction");
		if (bShowOpenInPV)
			this.addMenuItemAfter(menu, "openInPVAction", "openAsAction");
		if (bShowOpenInUG)
			this.addMenuItemAfter(menu, "openInUGAction", "openAsAction");

		// The separator after openAsAction is added only when at least one open-in entry was
		// inserted, under the same three conditions used above.
		if ((bShowOpenInVMU && isVmuValid) || bShowOpenInPV || bShowOpenInUG)
			this.addSeparatorAfter(menu, "openAsAction");

		JMenu mu = this.findMenu("toolsMenu");
		this.addMenuItemAfter(mu, "BaselineAction", "addressListAction");
		this.addSeparatorAfter(mu, "BaselineAction");
		
		IMANSession session = (IMANSession) application.getSession();
		
		try {
			// Subscription entries go at the end of the Tools menu behind their own separator. A
			// failure while checking the service is shown to the user and does not stop the menu
			// bar from being built.
			if (session.getSubscriptionManagerService().isEnabled())
			{
				mu.addSeparator();
				addMenuItem(mu, "subscribeAction");
				addMenuItem(mu, "submanAction");
			}
		} catch (Exception ex) {
			MessageBox.post(ex);
			ex.printStackTrace();
		}

		
	}
}

/*
 * Supplies the setup wizard's menu bar, taking all behavior from the inherited admin application
 * menu bar.
 */
package com.velnerix.iman.setupwizard;

import com.velnerix.iman.common.AbstractIMANAdminApplicationMenuBar;

public class SetupWizardApplicationMenuBar extends AbstractIMANAdminApplicationMenuBar {
	
	public SetupWizardApplicationMenuBar (SetupWizardApplication application) {
		super(application);
	}
	
}

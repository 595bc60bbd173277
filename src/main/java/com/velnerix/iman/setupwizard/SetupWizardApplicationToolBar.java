/*
 * Supplies the setup wizard's tool bar, taking all behavior from the inherited application tool
 * bar it is given.
 */
package com.velnerix.iman.setupwizard;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.common.AbstractIMANApplicationToolBar;

public class SetupWizardApplicationToolBar extends AbstractIMANApplicationToolBar {

	public SetupWizardApplicationToolBar (AbstractAIFUIApplication application) {
		super(application);
	}
	
}

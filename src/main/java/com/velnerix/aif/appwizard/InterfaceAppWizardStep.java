/*
 * Each wizard step implements setData, which AppWizardApplicationMainPanel.setPanel calls when
 * leaving that step.
 */
package com.velnerix.aif.appwizard;

public interface InterfaceAppWizardStep
	{
	public void setData();
	}

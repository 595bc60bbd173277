/*
 * Wraps the wizard's main panel in a BorderLayout container and tracks whether the wizard is
 * read-only, based on whether the application is DBA-privileged.
 */
package com.velnerix.iman.setupwizard;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class SetupWizardApplicationPanel extends JPanel {
	private SetupWizardApplication application = null;
	private SetupWizardApplicationMainPanel mainPanel = null;
	private boolean readOnlyFlag = false;

	/**
	 * Create the application main panel
	 */
	public SetupWizardApplicationPanel( SetupWizardApplication application )
		throws Exception {
		super(new BorderLayout());
			
		this.application = application;

		mainPanel = new SetupWizardApplicationMainPanel(application);
		add("Center", mainPanel);
		application.getDesktop().setIdle(null);
	}

	public void startInitializeOperation() {
		// Sets the flag directly without touching the buttons, unlike setReadOnlyFlag.
		readOnlyFlag = !application.isDBAPrivileged();
	}

	public boolean getReadOnlyFlag() {
		return readOnlyFlag;
	}
	
	/**
	 * Acts only when the value changes. Becoming read-only disables Back, Next and Finish and
	 * fires Home's action through doClick; leaving read-only re-enables Home and calls back on the
	 * main panel.
	 */
	public void setReadOnlyFlag(boolean readOnlyFlag) {
		if (this.readOnlyFlag != readOnlyFlag) {
			this.readOnlyFlag = readOnlyFlag;
			if (this.readOnlyFlag) {
				mainPanel.getBackButton().setEnabled(false);
				mainPanel.getNextButton().setEnabled(false);
				mainPanel.getFinishButton().setEnabled(false);
				mainPanel.getHomeButton().doClick();
			} else {
				mainPanel.getHomeButton().setEnabled(true);
				mainPanel.back();
			}
		}
	}
}

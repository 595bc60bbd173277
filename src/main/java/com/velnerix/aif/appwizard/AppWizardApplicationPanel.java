/*
 * Top-level panel of the wizard application. It places a new AppWizardApplicationMainPanel in its
 * center, then calls setIdle(null) on the application's desktop.
 */
package com.velnerix.aif.appwizard;

import com.velnerix.aif.AbstractAIFUIApplication;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class AppWizardApplicationPanel extends JPanel
    {
    public AppWizardApplicationPanel(AbstractAIFUIApplication application)
        throws Exception
        {
        super(new BorderLayout());
		// The application must be an AppWizardApplication, or this cast throws.
		add("Center", new AppWizardApplicationMainPanel((AppWizardApplication)application));
        application.getDesktop().setIdle(null);
        }
    }

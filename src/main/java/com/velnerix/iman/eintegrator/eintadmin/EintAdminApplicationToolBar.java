/*
 * Extends the application toolbar with an SQL action button and a form-type tree toggle button,
 * both hidden when built. setAppButtonVisible shows the SQL button according to its first flag and
 * shows the toggle only when both flags are true.
 */
package com.velnerix.iman.eintegrator.eintadmin;

import com.velnerix.aif.AbstractAIFUIApplicationToolBar;

import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JToggleButton;

public class EintAdminApplicationToolBar
	extends AbstractAIFUIApplicationToolBar
{
	private JButton SQLButton;
	private JToggleButton eIntFormTreeButton;
	public EintAdminApplicationToolBar(EintAdminApplication application)
	{
		super(application);
		this.application = application;

		setBorderPainted(false);

		// application buttons
		addSeparator();

		SQLButton = addToolBarButton("SQLAction");

		eIntFormTreeButton =
			new JToggleButton(application.getRegistry().getImageIcon(
				"formTypeTreeButton.ICON"));
		eIntFormTreeButton.setToolTipText(
			application.getRegistry().getString("formTypeTreeButton.TIP"));
		// Uses the first character of the registry string, or 'F' when none is set.
		eIntFormTreeButton.setMnemonic(
			application
				.getRegistry()
				.getString("formTypeTreeButton.MNEMONIC", "F")
				.charAt(
				0));

		Insets insets = new Insets(2, 2, 2, 2);
		eIntFormTreeButton.setMargin(insets);
		
		addSeparator();

		add(eIntFormTreeButton);

		setAppButtonVisible(false, false);
	}

	public JToggleButton geteIntFormTreeButton()
	{
		return eIntFormTreeButton;
	}

	public void setAppButtonVisible(boolean appVisible, boolean treeVisible)
	{
		SQLButton.setVisible(appVisible);
		// For example, (true, false) shows only the SQL button, and (false, true) hides both.
		eIntFormTreeButton.setVisible(appVisible && treeVisible);
	}

}

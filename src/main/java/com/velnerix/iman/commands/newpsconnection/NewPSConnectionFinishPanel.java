package com.velnerix.iman.commands.newpsconnection;

import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.progress.ProgressIndicator;
import com.velnerix.util.wizard.AbstractControlWizardStepPanel;

import java.awt.Color;
import java.awt.Frame;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Final step panel for the PSConnection new-item wizard.
 * Extends {@link AbstractControlWizardStepPanel}; contains a {@link ProgressIndicator}
 * that displays the list of steps during item creation.
 * Disables all navigation buttons in {@link #addNotify} to prevent the user from
 * moving between wizard steps while the operation is running.
 */
public class NewPSConnectionFinishPanel extends AbstractControlWizardStepPanel
{
	/**
	 * Parent frame; stored but not used within this class.
	 */
	public Frame parentFrame;

	/**
	 * IMAN session; stored but not used within this class.
	 */
	public IMANSession session;

	/**
	 * Step progress indicator widget.  Its steps are configured via
	 * {@link #setSteps}.
	 */
	public ProgressIndicator pi;

	/**
	 * Label showing the text from {@code newPSConnectionFinishInfo.LABEL}
	 * with an info icon.
	 */
	public JLabel infoLabel;

	/**
	 * Constructs the finish panel and initialises the UI.
	 * Passes {@code controlWizardPanel} to the superclass so the step panel can
	 * access the parent wizard for navigation button state control.
	 *
	 * @param parentFrame        the parent {@code Frame}
	 * @param session            the active IMAN session
	 * @param controlWizardPanel the parent {@code NewPSConnectionPanel}
	 */
	public NewPSConnectionFinishPanel(Frame parentFrame, IMANSession session, NewPSConnectionPanel controlWizardPanel)
	{
		// Java requires super to run first. It receives the wizard panel that setButtons later
		// reads as controlWizardPanel.
		super(controlWizardPanel);

		this.parentFrame = parentFrame;
		this.session = session;
		// Building the UI in the constructor guarantees that pi exists before setSteps can be
		// called.
		initPanel();
	}

	/**
	 * Creates the panel layout: an info label at the top and a
	 * {@link ProgressIndicator} widget inside a padded sub-panel below it.
	 */
	public void initPanel()
	{
		this.setLayout(new VerticalLayout(5, 2, 2, 2, 2));

		Registry registry = Registry.getRegistry(this);

		infoLabel = new JLabel(registry.getString("newPSConnectionFinishInfo.LABEL"), registry.getImageIcon("info.ICON"), SwingConstants.LEFT);
		infoLabel.setForeground(Color.BLUE);

		pi = new ProgressIndicator();

		JPanel piPanel = new JPanel(new VerticalLayout(2, 20, 2, 2, 2));
		piPanel.add("unbound.bind.left.center", pi);

		add("top.nobind.left.top", infoLabel);
		add("top.bind", new Separator());
		add("unbound.bind.left.top", piPanel);
	}

	/**
	 * Configures the step list in the embedded {@link ProgressIndicator}.
	 *
	 * @param steps array of step name strings for the indicator
	 */
	public void setSteps(String[] steps)
	{
		// The array is handed on unchanged. How steps are displayed is up to ProgressIndicator.
		pi.setSteps(steps);
	}

	/**
	 * Delegates to {@link #setButtons()} to disable all navigation buttons
	 * when this panel is added to the UI hierarchy, so the user cannot advance
	 * or go back while the operation is running.
	 */
	public void addNotify()
	{
		// Swing requires super.addNotify(). Because the buttons are disabled on every add,
		// redisplaying this panel always locks navigation again.
		super.addNotify();
		setButtons();
	}

	/**
	 * Disables the back, home, next, and finish buttons on the parent wizard
	 * panel.
	 */
	public void setButtons()
	{
		// Nothing in this class ever re-enables these four buttons.
		controlWizardPanel.getBackButton().setEnabled(false);
		controlWizardPanel.getHomeButton().setEnabled(false);
		controlWizardPanel.getNextButton().setEnabled(false);
		controlWizardPanel.getFinishButton().setEnabled(false);
	}

	/**
	 * No-op.
	 *
	 * @param showPanel ignored
	 */
	public void setPanelDisplay(boolean showPanel)
	{
	}

	/**
	 * Returns the empty string.
	 */
	public String getControlName()
	{
		// Both strings are empty, so this step shows no control name or tooltip text.
		return "";
	}

	/**
	 * Returns the empty string.
	 */
	public String getToolTip()
	{
		return "";
	}
}

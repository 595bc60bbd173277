/*
 * A wizard step with two check boxes, one for displaying the id and one for the revision, whose
 * states are read back through getIdDisplayFlag and getRevDisplayFlag. showIdOption shows or hides
 * the id box, and setPanelDisplay enables or disables both boxes together. The step always reports
 * itself performable and never required, and it turns Next off each time it is added to a
 * displayed hierarchy.
 */
package com.velnerix.iman.commands.newalternateid;

import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.wizard.AbstractControlWizardPanel;
import com.velnerix.util.wizard.AbstractControlWizardStepPanel;

import java.awt.Color;
import java.awt.Frame;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class DisplayOptionPanel extends AbstractControlWizardStepPanel
{
	public Frame	parentFrame;
	public IMANSession session;
	
	public JPanel	optionPanel;
	public JLabel	infoLabel;
	public JCheckBox idCheckBox;
	public JCheckBox revCheckBox;

	public DisplayOptionPanel(Frame parentFrame, IMANSession session, AbstractControlWizardPanel wizardPanel)
	{
		super(wizardPanel);

		this.parentFrame = parentFrame;
		this.session = session;
		
		initPanel();
	}

	/**
	 * init the panel
	 */
	public void initPanel()
	{
        Registry registry = Registry.getRegistry(this);

		idCheckBox = new JCheckBox(registry.getString("idDisplay"));
		revCheckBox = new JCheckBox(registry.getString("revDisplay"));
		infoLabel = new JLabel(registry.getString("displayOptionInfo.LABEL"), registry.getImageIcon("info.ICON"), SwingConstants.LEFT);
		infoLabel.setForeground(Color.blue);

		optionPanel = new JPanel(new VerticalLayout(2, 20, 2, 2, 2));
		optionPanel.add("top.bind.left.top", idCheckBox);
		optionPanel.add("top.bind.left.top", revCheckBox);

		setLayout(new VerticalLayout(10, 10, 10, 10, 10));
		add("top.nobind.left.top", infoLabel);
		add("top.bind", new Separator());
		add("top.bind.left.top", optionPanel);
	}

	/**
	 * sets whether or not id display is available
	 */
	public void showIdOption(boolean visible)
	{
		// Hiding changes only visibility, so a box selected earlier still reports its selection
		// through getIdDisplayFlag.
		if(!visible) 	// hide the id display option
			idCheckBox.setVisible(false);
		else
			idCheckBox.setVisible(true);
	}

	/**
	 * Returns the display id flag
	 */
	public boolean getIdDisplayFlag()
	{
		return idCheckBox.isSelected();
	}

	/**
	 * Returns the revision display flag
	 */
	public boolean getRevDisplayFlag()
	{
		return revCheckBox.isSelected();
	}

	/**
	 * update the wizard buttons
	 */
	public void addNotify()
	{
		super.addNotify();
		setButtons();
	}

	public void setButtons()
	{
		controlWizardPanel.getBackButton().setEnabled(true);
        // Next stays off on this step while Back and Home remain on.
        controlWizardPanel.getNextButton().setEnabled(false);
		controlWizardPanel.getHomeButton().setEnabled(true);
	}

	/**
	 * performable always
	 */
	public boolean isPerformable()
	{
		return true;
	}

	/**
	 * never required
	 */
	public boolean isRequired()
	{
		return false;
	}

	/**
	 * Both boxes follow isPerformed together, and their selection is left as it was.
	 */
	public void setPanelDisplay(boolean isPerformed)
	{
		idCheckBox.setEnabled(isPerformed);
		revCheckBox.setEnabled(isPerformed);
	}

	/**
	 * gets the control name
	 */
	public String getControlName()
	{
		return Registry.getRegistry(this).getString("displayOptionStep.NAME");
	}

	/**
	 *  Gets the tooltip for the step
	 */
	public String getToolTip()
	{
		return Registry.getRegistry(this).getString("displayOptionStep.TOOLTIP");
	}

}

/*
 * A wizard step that asks whether to define a new tool or use an existing one, through two
 * exclusive radio buttons with "new" preselected. isNewToolSelected reports the choice to the code
 * that drives navigation. When the step is shown, Next, Back and Home are enabled and Finish is
 * disabled, so the user always has to go on to a later step.
 */
package com.velnerix.iman.types.dstypewizard;

import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.wizard.AbstractWizardPanel;
import com.velnerix.util.wizard.AbstractWizardStepPanel;

import java.awt.Font;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class DatasetTypeWizardDefineToolPanel extends AbstractWizardStepPanel
{
	private JRadioButton  existToolRadioButton, newToolRadioButton;
	
	public DatasetTypeWizardDefineToolPanel(AbstractWizardPanel wizardPanel)
	{
		super(wizardPanel);
        Registry r = Registry.getRegistry(this);
	
		newToolRadioButton =	new JRadioButton(r.getString("defineNewTool"));
		existToolRadioButton =	new JRadioButton(r.getString("useExistTool"));
        ButtonGroup bg = new ButtonGroup();
		bg.add(newToolRadioButton);
		bg.add(existToolRadioButton);	

		// With "new" preselected, isNewToolSelected returns true until the user switches to the
		// other option.
		newToolRadioButton.setSelected(true);
	
		JLabel questionLabel = new JLabel(
			r.getString("defineToolQuestion") + "?");
		Font font = questionLabel.getFont();
		// The label keeps its font family but is forced to bold at 12 points.
		questionLabel.setFont(new Font(font.getName(), Font.BOLD, 12));

		JPanel buttonPanel = new JPanel(new VerticalLayout(2, 20, 10, 2, 2));
		buttonPanel.add("top.nobind.left.center", newToolRadioButton);
		buttonPanel.add("top.nobind.left.center", existToolRadioButton);

		JPanel centerPanel = new JPanel(new VerticalLayout());
		centerPanel.add("top.bind.center.center", questionLabel);
		centerPanel.add("unbound.nobind.left.center", buttonPanel);
		
		JPanel centerPanel1 = new JPanel(new HorizontalLayout(15, 2, 2, 2, 2));
		centerPanel1.add("left.bind.left.center", new JLabel(r.getOverlayImageIcon(
		"stepBackground.ICON", "tool32.ICON", 
		ImageUtilities.TOP)));
		centerPanel1.add("unbound.nobind.center.center", centerPanel);

		this.setLayout(new VerticalLayout());
		this.add("top.nobind.left.top", new JLabel(r.getString("defineToolHeader"),
			r.getImageIcon("Tool.ICON"), JLabel.CENTER));
		this.add("top.bind", new Separator());
		this.add("unbound.nobind.left.center", centerPanel1);
	}

	public void setPanelDisplay(boolean enabled)
	{
		newToolRadioButton.setEnabled(enabled);
		existToolRadioButton.setEnabled(enabled);
	}

	public boolean isNewToolSelected()
	{
		return newToolRadioButton.isSelected();
	}

	public void addNotify()
	{
		super.addNotify();
		setButtons();
	}

	private void setButtons()
	{
		// Next can always be enabled because the ButtonGroup and the preselection guarantee that
		// one option is chosen.
		wizardPanel.getFinishButton().setEnabled(false);
		wizardPanel.getBackButton().setEnabled(true);
		wizardPanel.getNextButton().setEnabled(true);
		wizardPanel.getHomeButton().setEnabled(true);
	}
}

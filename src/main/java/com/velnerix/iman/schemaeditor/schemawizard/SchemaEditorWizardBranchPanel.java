/*
 * A wizard step that asks whether to create another class, using a Yes/No radio pair that starts
 * on No. The wizard reads the answer through isCreateAnotherClassSelected. The step keeps no other
 * state: setPanelDisplay and validateEntries do nothing, and addNotify only enables the four
 * navigation buttons.
 */
package com.velnerix.iman.schemaeditor.schemawizard;

import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.wizard.AbstractWizardPanel;
import com.velnerix.util.wizard.AbstractWizardStepPanel;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

public class SchemaEditorWizardBranchPanel extends AbstractWizardStepPanel
{
    /**
     * Package-private, so other classes in this package can reach the buttons directly.
     */
    JRadioButton yesButton;
    JRadioButton noButton;
	public SchemaEditorWizardBranchPanel(AbstractWizardPanel wizardPanel)
	{
		super(wizardPanel);
        Registry r = Registry.getRegistry(this);
        // The button group makes the two choices exclusive, so exactly one of them is selected at
        // a time.
        ButtonGroup group = new ButtonGroup();
        yesButton = new JRadioButton("Yes");
        noButton = new JRadioButton("No");
        group.add(yesButton);
        group.add(noButton);

        // No is preselected, so leaving the step untouched answers that no other class is wanted.
        noButton.setSelected(true);

        JPanel radioPanel = new JPanel(new VerticalLayout());
        radioPanel.add("top", yesButton);
        radioPanel.add("top", noButton);

        JLabel questionLabel = new JLabel(r.getString("createAnotherClassQuestion"));

        JPanel branchPanel = new JPanel(new VerticalLayout());
        branchPanel.add("1.1.right.top", questionLabel);
        branchPanel.add("2.1", radioPanel);

        JPanel panel1 = new JPanel(new VerticalLayout());
        panel1.add("top", branchPanel);

        JPanel pInputPanel = new JPanel(new HorizontalLayout());
        pInputPanel.add("left.bind.left.center",
			new JLabel(r.getOverlayImageIcon("stepBackground.ICON", "createClass32.ICON", ImageUtilities.TOP)));
        // The question and radio panel sit in the centre without stretching, next to the step
        // icon.
        pInputPanel.add("unbound.nobind.center.center", panel1);

		setLayout(new VerticalLayout());
		add("top.nobind.left.top",
			new JLabel(r.getString("branchPanelHeader"), r.getImageIcon("schemaWizardButton.ICON"), SwingConstants.CENTER));
        add("top.bind", new Separator());
		add("unbound.bind.left.top",  pInputPanel);
    }

	/**
	 * Nothing needs restoring or saving when the step is entered or left.
	 */
	public void setPanelDisplay(boolean direction)
	{
	}

	/**
	 * The buttons are re-enabled every time the panel is added to a displayed hierarchy.
	 */
	public void addNotify()
	{
        super.addNotify();
		setButtons();
	}

	private void setButtons()
	{
        wizardPanel.getBackButton().setEnabled(true);
		wizardPanel.getFinishButton().setEnabled(true);
		wizardPanel.getHomeButton().setEnabled(true);
		wizardPanel.getNextButton().setEnabled(true);
	}

	protected void validateEntries()
	{
	}

    /**
     * True only while Yes is the selected radio button.
     */
    public boolean isCreateAnotherClassSelected()
    {
        return (yesButton.isSelected()) ? true : false;
    }

}

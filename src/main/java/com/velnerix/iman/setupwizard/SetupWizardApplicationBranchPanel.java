package com.velnerix.iman.setupwizard;

import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.wizard.AbstractWizardStepPanel;

import java.awt.Font;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

/**
 * The panel for branch creation step in Setup Wizard
 * <p>
 * This panel contains radio button to ask whether the volume should be created by setup wizard for branch creation.
 */
public class SetupWizardApplicationBranchPanel extends AbstractWizardStepPanel
{

   /**
     * Radio button for Yes option
     */
    private JRadioButton yesVolumeRadioButton;

    /**
     * Radio button for No option
     */
    private JRadioButton noVolumeRadioButton;

    /**
     * Creates new instance for SetupWizardApplicationBranchPanel
     *
     * @param wizardPanel Reference to the Wizard panel
     */
    public SetupWizardApplicationBranchPanel(SetupWizardApplicationMainPanel  wizardPanel)
    {
        super(wizardPanel);

        initializePanel();
    }

    /**
     * Initializes panel components
     */
    private void initializePanel()
    {
        Registry r = Registry.getRegistry(this);

        yesVolumeRadioButton = new JRadioButton(r.getString("yesCreateVolume"));
        noVolumeRadioButton = new JRadioButton(r.getString("noCreateVolume"));

        // The group makes the Yes and No volume choices mutually exclusive.
        ButtonGroup directoryButtonGroup = new ButtonGroup();
        directoryButtonGroup.add(yesVolumeRadioButton);
        directoryButtonGroup.add(noVolumeRadioButton);
        // Yes is the default, so isVolumeCreate returns true unless the user picks No.
        yesVolumeRadioButton.setSelected(true);

        JLabel titleLabel;

        titleLabel = new JLabel(r.getString("volumeBranchQuestion"));

        Font font = titleLabel.getFont();
        // Bold 12-point text in the label's own font family.
        Font boldLabelFont = new Font(font.getName(), Font.BOLD, 12);
        titleLabel.setFont(boldLabelFont);

        JPanel rdbtnPanel = new JPanel(new VerticalLayout(2, 20, 10, 2, 2));

        rdbtnPanel.add("top.nobind.left.center", yesVolumeRadioButton);
        rdbtnPanel.add("top.nobind.left.center", noVolumeRadioButton);

        JPanel textPanel = new JPanel(new VerticalLayout());
        textPanel.add("top.bind.center.center", titleLabel);
        textPanel.add("unbound.nobind.left.center", rdbtnPanel);

        JPanel contentPanel = new JPanel(new HorizontalLayout(15, 2, 2, 2, 2));
        JLabel imageLabel = new JLabel(r.getOverlayImageIcon("stepBackground.ICON", "setupWizard32.ICON", ImageUtilities.TOP));
        contentPanel.add("left.bind.left.center", imageLabel);
        contentPanel.add("unbound.nobind.center.center", textPanel);

        JLabel panelTitleLabel = new JLabel(r.getString("setupBranchHeader"), r.getImageIcon("setupWizard.ICON"),
        		SwingConstants.CENTER);

        JPanel mainPanel = new JPanel(new VerticalLayout(30, 10, 10, 5, 5));
        mainPanel.add("top.nobind.left.center", panelTitleLabel);
        mainPanel.add("top.bind", new Separator());
        mainPanel.add("unbound.nobind.left.center", contentPanel);

        add("left.nobind.left.center", mainPanel);
    }

    /**
     * Enables or disables the radio buttons.
     */
    public void setPanelDisplay(boolean show)
    {
       // Only the enabled state changes. The selection is kept, so isVolumeCreate still reports it
       // while the buttons are disabled.
       yesVolumeRadioButton.setEnabled(show);
       noVolumeRadioButton.setEnabled(show);
    }

    /**
     * Returns true, if volume should be created for branch.
     * @return True, if volume should be created for branch.
     */
    public boolean isVolumeCreate()
    {
       // Since the two buttons share a group, this being false means No is selected.
       return yesVolumeRadioButton.isSelected();
    }

    /**
     * Notifies this panel that it has been added to a container.
     */
    public void addNotify()
    {
        super.addNotify ();

        // The wizard buttons are reset each time the panel is added to a container.
        setButtons();
    }

    /**
     * Called by this class to set the home, back, next, and finish buttons to their initial state.
     */
    private void setButtons()
    {
        wizardPanel.getHomeButton().setEnabled(true);
        // This is not the last step, so Next is on and Finish is off.
        wizardPanel.getNextButton().setEnabled(true);
        wizardPanel.getBackButton().setEnabled(true);
        wizardPanel.getFinishButton().setEnabled(false);
    }
}

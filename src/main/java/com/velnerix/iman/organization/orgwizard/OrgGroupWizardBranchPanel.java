/*
 * A wizard step that asks whether to add another subgroup or a role to the target group, using two
 * radio buttons with the subgroup choice selected by default. The wizard reads the answer through
 * isAddGroupSelected, and setTargetGroup rewrites both labels to name the target.
 */
package com.velnerix.iman.organization.orgwizard;

import com.velnerix.iman.kernel.IMANComponentGroup;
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

public class OrgGroupWizardBranchPanel extends AbstractWizardStepPanel {
    private JRadioButton addGroupRadioButton;
    private JRadioButton addRoleRadioButton;
    private IMANComponentGroup targetGroup;


    public OrgGroupWizardBranchPanel(AbstractWizardPanel wizardPanel) {
        super(wizardPanel);

        Registry registry = Registry.getRegistry(this);

        addGroupRadioButton = new JRadioButton(registry.getString("addAnotherSubGroup"));
        addRoleRadioButton = new JRadioButton(registry.getString("addRole"));
        // One ButtonGroup keeps the two buttons exclusive; with the preset selection,
        // isAddGroupSelected returns true until the role button is picked.
        ButtonGroup grp = new ButtonGroup();
        grp.add(addGroupRadioButton);
        grp.add(addRoleRadioButton);

        addGroupRadioButton.setSelected(true);

        JLabel label = new JLabel(registry.getString("groupBranchQuestion"));
        Font font = label.getFont();
        // Keeps the label's font family but forces bold at 12 points.
        label.setFont(new Font(font.getName(), Font.BOLD, 12));

        JPanel buttonPanel = new JPanel(new VerticalLayout(2, 20, 10, 2, 2));
        buttonPanel.add("top.nobind.left.center", addGroupRadioButton);
        buttonPanel.add("top.nobind.left.center", addRoleRadioButton);

        JPanel panel1 = new JPanel(new VerticalLayout());
        panel1.add("top.bind.center.center", label);
        panel1.add("unbound.nobind.left.center", buttonPanel);

        JPanel mainPanel = new JPanel(new HorizontalLayout(15, 2, 2, 2, 2));
        JLabel image = new JLabel(registry.getOverlayImageIcon("stepBackground.ICON",
                                                               "group32.ICON",
                                                               ImageUtilities.TOP));
        mainPanel.add("left.bind.left.center", image);
        mainPanel.add("unbound.nobind.center.center", panel1);

        setLayout(new VerticalLayout());
        add("top.nobind.left.top",
            new JLabel(registry.getString("groupBranchHeader"),
                       registry.getImageIcon("groupButton.ICON"), JLabel.CENTER));
        add("top.bind", new Separator());
        add("unbound.nobind.left.center", mainPanel);
    }

    /**
     * Disabling the buttons freezes the answer but keeps its current value readable.
     */
    public void setPanelDisplay(boolean enable) {
        addGroupRadioButton.setEnabled(enable);
        addRoleRadioButton.setEnabled(enable);
    }

    public boolean isAddGroupSelected() {
        return addGroupRadioButton.isSelected();
    }

    public void addNotify() {
        super.addNotify();
        setButtons();
    } 

    /**
     * Applied each time the step is added: Next and Home are enabled while Back and Finish are
     * disabled, so from here the user goes on or returns home.
     */
    private void setButtons() {
        wizardPanel.getHomeButton().setEnabled(true);
        wizardPanel.getNextButton().setEnabled(true);
        wizardPanel.getBackButton().setEnabled(false);
        wizardPanel.getFinishButton().setEnabled(false);
    }

    public void setTargetGroup(IMANComponentGroup grp) {
        targetGroup = grp;
        // A null group leaves both labels as they were.
        if (targetGroup != null) {
            Registry registry = Registry.getRegistry(this);

            // Each label is rebuilt from the registry text, not from its current text, so repeated
            // calls don't pile up names: registry text X with target eng gives "X eng".
            StringBuffer strbuf1 = new StringBuffer();
            strbuf1.append(registry.getString("addAnotherSubGroup"));
            strbuf1.append(" ");
            strbuf1.append(targetGroup.toString());
            addGroupRadioButton.setText(strbuf1.toString());

            StringBuffer strbuf2 = new StringBuffer();
            strbuf2.append(registry.getString("addRole"));
            strbuf2.append(" ");
            strbuf2.append(targetGroup.toString());
            addRoleRadioButton.setText(strbuf2.toString());
        }
    }
}

/*
 * First wizard step, asking whether to add an existing group or create a new one under the target
 * group. The owning wizard reads isExistGroupSelected in its next() to pick the following step,
 * and setTargetGroup puts the target's name into the question.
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

public class OrgGroupWizardHomePanel extends AbstractWizardStepPanel {

    private JLabel questionLabel;
    private JRadioButton existGroupRadioButton;
    private JRadioButton newGroupRadioButton;
    private IMANComponentGroup targetGroup = null;

    /**
     * Creates a new instance of OrgGroupWizardHomePanel
     */

    public OrgGroupWizardHomePanel(AbstractWizardPanel wizardPanel) {
        super(wizardPanel);

        Registry reg = Registry.getRegistry(this);
        existGroupRadioButton = new JRadioButton(reg.getString("addExistGroup"));
        newGroupRadioButton = new JRadioButton(reg.getString("addNewGroup"));

        // The button group makes the two choices exclusive. Because the existing-group option is
        // pre-selected, pressing Next without a click leads to the add-existing step.
        ButtonGroup btnGroup = new ButtonGroup();
        btnGroup.add(existGroupRadioButton);
        btnGroup.add(newGroupRadioButton);
        existGroupRadioButton.setSelected(true);

        //set the description label
        questionLabel = new JLabel(reg.getString("addSubGroupQuestion") + "?");
        Font font = questionLabel.getFont();
        // The label keeps its font family but is forced to bold 12 point.
        questionLabel.setFont(new Font(font.getName(), Font.BOLD, 12));

        //set the content panel...
        JPanel choicePanel = new JPanel(new VerticalLayout(2, 20, 10, 2, 2));
        choicePanel.add("top.nobind.left.center", existGroupRadioButton);
        choicePanel.add("top.nobind.left.center", newGroupRadioButton);

        JPanel content = new JPanel(new VerticalLayout());
        content.add("top.bind.center.center", questionLabel);
        content.add("unbound.nobind.left.center", choicePanel);

        JPanel contentPanel = new JPanel(new HorizontalLayout(15, 2, 2, 2, 2));
        contentPanel.add("left.bind.left.center", new JLabel(reg.getOverlayImageIcon("stepBackground.ICON", "group32.ICON", ImageUtilities.TOP)));
        contentPanel.add("unbound.nobind.center.center", content);

        setLayout(new VerticalLayout());
        add("top.nobind.left.top", new JLabel(reg.getString("groupHomeHeader"), reg.getImageIcon("group.ICON"), JLabel.CENTER));
        add("top.bind", new Separator());
        add("unbound.nobind.left.center", contentPanel);
    }

    /**
     * The wizard can turn both choices on or off together.
     */
    public void setPanelDisplay(boolean displayFlag) {
        existGroupRadioButton.setEnabled(displayFlag);
        newGroupRadioButton.setEnabled(displayFlag);
    }

    public boolean isExistGroupSelected() {
        return existGroupRadioButton.isSelected();
    }

    /**
     * With a null group the generic question text stays, and that text already ends with "?".
     */
    public void setTargetGroup(IMANComponentGroup targetOne) {
        this.targetGroup = targetOne;

        if (targetGroup != null) {
            //modify the label to name the target group in the question
            Registry reg = Registry.getRegistry(this);
            questionLabel.setText(reg.getString("addSubGroupQuestion") + " " + targetGroup.toString() + "?");
        }
    }

    /**
     * This runs when the panel is added to a shown container, so the wizard buttons are reset on
     * every return to this step, including a return through Home.
     */
    public void addNotify() {
        super.addNotify();
        setButtons();
    }

    //set the appropriate buttons....
    private void setButtons() {

        // As the first step, it offers only Next.
        wizardPanel.getBackButton().setEnabled(false);
        wizardPanel.getFinishButton().setEnabled(false);
        wizardPanel.getHomeButton().setEnabled(false);
        wizardPanel.getNextButton().setEnabled(true);
    }

}

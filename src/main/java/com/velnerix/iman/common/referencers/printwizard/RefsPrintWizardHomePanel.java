/*
 * First wizard step, asking whether to report where-used or where-referenced results for a target
 * component. Two exclusive radio buttons are built up front. setWhereRefPOM can add a third POM
 * choice and hide the other two. setSelection and getFunctionMode translate between the buttons
 * and the mode codes 1, 2 and 3, with 0 when nothing is selected. Each time the panel is attached,
 * only Next is left enabled in the wizard's navigation.
 */
package com.velnerix.iman.common.referencers.printwizard;

import com.velnerix.iman.kernel.IMANComponent;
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
import javax.swing.SwingConstants;

public class RefsPrintWizardHomePanel extends AbstractWizardStepPanel {

    private JLabel questionLabel;
    private ButtonGroup groupButton;
    private JRadioButton whereUsedRadioButton;
    private JRadioButton whereReferencedRadioButton;
    /**
     * This field is null until setWhereRefPOM is called with "1". getFunctionMode checks for null,
     * but setSelection(2) needs the button to exist, so setWhereRefPOM must be called first.
     */
    private JRadioButton whereRefPomRadioButton;
    private JPanel radioButtonPanel;
    private IMANComponent target;

    public RefsPrintWizardHomePanel(AbstractWizardPanel wizardPanel) {
        super(wizardPanel);
        Registry reg = Registry.getRegistry(this);
        whereUsedRadioButton = new JRadioButton(reg.getString("whereUsed"));
        whereReferencedRadioButton = new JRadioButton(reg.getString("whereReferenced"));
        groupButton = new ButtonGroup();
        groupButton.add(whereUsedRadioButton);
        groupButton.add(whereReferencedRadioButton);
        // Shows generic question text until setTargetComponent inserts the target's toString()
        // before the question mark.
        questionLabel = new JLabel(reg.getString("optionQuestion") + "?");
        Font q_font = questionLabel.getFont();
        Font n_font = new Font(q_font.getName(), Font.BOLD, 12);
        questionLabel.setFont(n_font);

        radioButtonPanel = new JPanel(new VerticalLayout(2, 20, 10, 2, 2));
        radioButtonPanel.add("top.nobind.left.center", whereUsedRadioButton);
        radioButtonPanel.add("top.nobind.left.center", whereReferencedRadioButton);

        JPanel lPanel = new JPanel(new VerticalLayout());
        lPanel.add("top.bind.center.center", questionLabel);
        lPanel.add("unbound.nobind.left.center", radioButtonPanel);

        JPanel contentPanel = new JPanel(new HorizontalLayout(15, 2, 2, 2, 2));
        contentPanel.add("left.bind.left.center", new JLabel(reg.getOverlayImageIcon("stepBackground.ICON",
                "home32.ICON", ImageUtilities.TOP)));
        contentPanel.add("unbound.nobind.center.center", lPanel);

        setLayout(new VerticalLayout());
        add("top.nobind.left.top", new JLabel(reg.getString("refsHomeHeader"), SwingConstants.CENTER));
        add("top.bind", new Separator());
        add("unbound.nobind.left.center", contentPanel);
    }

    /**
     * Only the two original buttons are toggled; the POM button, if added, keeps its enabled
     * state.
     */
    public void setPanelDisplay(boolean replace) {
        whereUsedRadioButton.setEnabled(replace);
        whereReferencedRadioButton.setEnabled(replace);
    }

    /**
     * Also returns false when nothing is selected or when the POM choice is selected.
     */
    public boolean isWhereUsedSelected() {
        return whereUsedRadioButton.isSelected();
    }

    public void addNotify() {
        super.addNotify();
        setButtons();
    }

    public void setTargetComponent(IMANComponent tgt) {
        target = tgt;
        if (target != null) {
            Registry reg = Registry.getRegistry(this);
            // A null target leaves the previous question text in place.
            questionLabel.setText(reg.getString("optionQuestion") + " " + target.toString() + "?");
        }
    }

    public int getFunctionMode() {
        // All three buttons share one ButtonGroup, so at most one is selected and the order of
        // these checks does not change the result. A result of 0 means no choice has been made
        // yet.
        if (whereReferencedRadioButton.isSelected()) {
            return 1;
        } else if (whereUsedRadioButton.isSelected()) {
            return 3;
        } else if (whereRefPomRadioButton != null && whereRefPomRadioButton.isSelected()) {
            return 2;
        }
        return 0;
    }

    public void setWhereRefPOM(String config, boolean enable) {
        // config must not be null; any value other than "1" leaves the panel unchanged.
        if (config.equals("1")) {
            Registry reg = Registry.getRegistry(this);
            whereRefPomRadioButton = new JRadioButton(reg.getString("whereReferencedPOM"));
            groupButton.add(whereRefPomRadioButton);
            radioButtonPanel.add("top.nobind.left.center", whereRefPomRadioButton);
            // Removing the other two buttons from the panel hides them but leaves them in the
            // ButtonGroup. A selection made earlier on one of them is still reported by
            // getFunctionMode.
            if (enable) {
                radioButtonPanel.remove(whereUsedRadioButton);
                radioButtonPanel.remove(whereReferencedRadioButton);
            }
            radioButtonPanel.repaint();
            // validate lays the panel out again after children were added or removed; repaint asks
            // for a redraw.
            radioButtonPanel.validate();
        }
    }

    public void setSelection(int selIndex) {
        switch (selIndex) {
            case 1:
                whereReferencedRadioButton.setSelected(true);
                break;
            case 2:
                whereRefPomRadioButton.setSelected(true);
                break;
            case 3:
                whereUsedRadioButton.setSelected(true);
                break;
            // Unknown indices, including 0, select where-used; for example, setSelection(5) does
            // this.
            default:
                whereUsedRadioButton.setSelected(true);
                break;
        }
    }

    private void setButtons() {
        // As the first step, Back and Home have nowhere to go, and Finish stays off until a later
        // step enables it.
        super.wizardPanel.getBackButton().setEnabled(false);
        super.wizardPanel.getFinishButton().setEnabled(false);
        super.wizardPanel.getHomeButton().setEnabled(false);
        super.wizardPanel.getNextButton().setEnabled(true);
    }
}

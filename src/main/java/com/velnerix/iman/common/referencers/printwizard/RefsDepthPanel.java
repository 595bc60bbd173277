/*
 * Wizard step that asks for a depth, offering one level, all levels or top level as mutually
 * exclusive radio buttons under a bold label and an icon. The constants map the choice to ints:
 * getSelectedDepth reads it and setDepth applies it. setPanelDisplay enables or disables all three
 * buttons. Each time the panel is attached, it enables the wizard's navigation buttons. It
 * withholds Finish while the owning RefsPrintWizardPanel reports its where-used flag.
 */
package com.velnerix.iman.common.referencers.printwizard;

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

public class RefsDepthPanel extends AbstractWizardStepPanel {

    private JLabel depthLabel;
    private JRadioButton oneLevelRadioButton;
    private JRadioButton allLevelsRadioButton;
    private JRadioButton topLevelRadioButton;
    public static final int ONE_LEVEL = 0;
    public static final int ALL_LEVELS = 1;
    public static final int TOP_LEVEL = 2;

    public RefsDepthPanel(AbstractWizardPanel wizardPanel) {
        super(wizardPanel);
        // The label and button texts come from the Registry resolved for this class, looked up by
        // the keys shown.
        Registry reg = Registry.getRegistry(this);
        oneLevelRadioButton = new JRadioButton(reg.getString("oneLevel"));
        allLevelsRadioButton = new JRadioButton(reg.getString("allLevels"));
        topLevelRadioButton = new JRadioButton(reg.getString("topLevel"));
        // The ButtonGroup makes the choices exclusive but starts with none selected, so
        // getSelectedDepth reports TOP_LEVEL until setDepth runs.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(oneLevelRadioButton);
        buttonGroup.add(allLevelsRadioButton);
        buttonGroup.add(topLevelRadioButton);
        depthLabel = new JLabel(reg.getString("depth"));
        Font q_font = depthLabel.getFont();
        // Keeps the label's font family but forces bold at 12 points, whatever the original size.
        Font n_font = new Font(q_font.getName(), Font.BOLD, 12);
        depthLabel.setFont(n_font);
        JPanel radioButtonPanel = new JPanel(new VerticalLayout(2, 20, 10, 2, 2));
        radioButtonPanel.add("top.nobind.left.center", oneLevelRadioButton);
        radioButtonPanel.add("top.nobind.left.center", allLevelsRadioButton);
        radioButtonPanel.add("top.nobind.left.center", topLevelRadioButton);
        JPanel lPanel = new JPanel(new VerticalLayout());
        lPanel.add("top.bind.center.center", depthLabel);
        lPanel.add("unbound.nobind.left.center", radioButtonPanel);
        JPanel contentPanel = new JPanel(new HorizontalLayout(15, 2, 2, 2, 2));
        contentPanel.add("left.bind.left.center", new JLabel(reg.getOverlayImageIcon("stepBackground.ICON",
                "depth32.ICON", ImageUtilities.TOP)));
        contentPanel.add("unbound.nobind.center.center", lPanel);
        setLayout(new VerticalLayout());
        add("top.nobind.left.top", new JLabel(reg.getString("depthHeader"), SwingConstants.CENTER));
        add("top.bind", new Separator());
        add("unbound.nobind.left.center", contentPanel);
    }

    public void setPanelDisplay(boolean replace) {
        oneLevelRadioButton.setEnabled(replace);
        allLevelsRadioButton.setEnabled(replace);
        topLevelRadioButton.setEnabled(replace);
    }

    /**
     * The buttons are reset each time the step is attached, after the superclass's own
     * notification, because each step panel sets the same wizard buttons.
     */
    public void addNotify() {
        super.addNotify();
        setButtons();
    }

    public int getSelectedDepth() {
        if (oneLevelRadioButton.isSelected()) {
            return ONE_LEVEL;
        } else if (allLevelsRadioButton.isSelected()) {
            return ALL_LEVELS;
        } else {
            // Reached both when the top-level button is selected and when nothing is selected.
            return TOP_LEVEL;
        }
    }
    public void setDepth(int depth) {
        switch (depth) {
            case ONE_LEVEL:
                oneLevelRadioButton.setSelected(true);
                break;
            case ALL_LEVELS:
                allLevelsRadioButton.setSelected(true);
                break;
            case TOP_LEVEL:
                topLevelRadioButton.setSelected(true);
                break;
            // Any unknown depth falls back to one level; for example, setDepth(7) selects the
            // first button.
            default:
                oneLevelRadioButton.setSelected(true);
                break;
        }
    }

    private void setButtons() {
        super.wizardPanel.getHomeButton().setEnabled(true);
        super.wizardPanel.getBackButton().setEnabled(true);
        // The cast requires the owning wizard panel to be a RefsPrintWizardPanel, or it throws
        // ClassCastException. While the where-used flag is set, Finish stays disabled and only
        // Next leads on.
        if (((RefsPrintWizardPanel) super.wizardPanel).getWhereUsedFlag()) {
            super.wizardPanel.getFinishButton().setEnabled(false);
        } else {
            super.wizardPanel.getFinishButton().setEnabled(true);
        }
        super.wizardPanel.getNextButton().setEnabled(true);
    }
}

/*
 * Shows the wizard's first step: a question with two choices, creating a subclass, which is
 * selected by default, and importing from a file, which is shown but disabled. Only creating a
 * subclass is reachable, so getSelectedOption always reports 1 and setSelectedOption reacts only
 * to that value. Whenever the panel is added to a hierarchy, Next is the only wizard button it
 * leaves enabled.
 */
package com.velnerix.iman.schemaeditor.schemawizard;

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

public class SchemaEditorWizardHomePanel extends AbstractWizardStepPanel {

    private JLabel questionLabel ;
    private JRadioButton createClassRadioButton ;
    private JRadioButton importRadioButton ;

    public SchemaEditorWizardHomePanel(AbstractWizardPanel wizardPanel) {
        super(wizardPanel);
        Registry registry = Registry.getRegistry(this);
        JPanel jpnlBottom ;
        JPanel jpnlRight ;
        JPanel radioPanel ;

        createClassRadioButton = new JRadioButton(registry.getString("createSubClass")) ;
        importRadioButton = new JRadioButton(registry.getString("importFromFile")) ;

        // Grouping the two radio buttons makes them mutually exclusive.
        ButtonGroup radioButtonsGroup = new ButtonGroup() ;
        radioButtonsGroup.add(createClassRadioButton);
        radioButtonsGroup.add(importRadioButton);

        createClassRadioButton.setSelected(true) ;
        importRadioButton.setEnabled(false);

        questionLabel = new JLabel(registry.getString("modifySchemaQuestion"));
        Font labelFont = questionLabel.getFont();
        // The label keeps its font family but is set to bold at 12 points.
        questionLabel.setFont(new Font(labelFont.getName(), Font.BOLD, 12) );

        radioPanel = new JPanel(new VerticalLayout(2, 20, 10, 2, 2));
        radioPanel.add("top.nobind.left.center", createClassRadioButton);
        radioPanel.add("top.nobind.left.center", importRadioButton);

        jpnlBottom = new JPanel(new VerticalLayout());
        jpnlBottom.add("top.bind.center.center", questionLabel);
        jpnlBottom.add("unbound.nobind.left.center", radioPanel);

        jpnlRight = new JPanel(new HorizontalLayout(15, 2, 2, 2, 2));
        jpnlRight.add("left.bind.left.center",
                        new JLabel(registry.getOverlayImageIcon("stepBackground.ICON", "home32.ICON", ImageUtilities.TOP)) );
        jpnlRight.add("unbound.nobind.center.center", jpnlBottom);


        setLayout(new VerticalLayout());
        add("top.nobind.left.top",
            new JLabel(registry.getString("schemaWizardHomeHeader"),
                        registry.getImageIcon("schemaWizardButton.ICON"), SwingConstants.CENTER) );
        add("top.bind", new Separator());
        add("unbound.nobind.left.center", jpnlRight);
    }
    /**
    * Called when the panel is set or unset.
    *
    * @param isSet true to display this panel.
    */
    public void setPanelDisplay(boolean isSet) {}

    /**
     * Returns 1 whatever the radio state, since the import option cannot be selected.
     */
    public int getSelectedOption() { return 1; }

    /**
     * Any value other than 1 is ignored and leaves the selection unchanged.
     */
    public void setSelectedOption(int option) {
        switch (option) {
        case 1 :
            createClassRadioButton.setSelected(true);
            break ;
        }
    }

    /**
     * Called each time the panel is added to a component hierarchy, so returning to this step
     * resets the navigation buttons.
     */
    public void addNotify() {
        super.addNotify();
        setButtons();
    }

    /**
     * Back, Finish and Home are disabled on this first step; Next leads to the create-subclass
     * step.
     */
    private void setButtons() {
        wizardPanel.getBackButton().setEnabled(false);
        wizardPanel.getFinishButton().setEnabled(false);
        wizardPanel.getHomeButton().setEnabled(false);
        wizardPanel.getNextButton().setEnabled(true);
    }

}

/*
 * Collects an option's name and description in two text fields for a wizard step. Every insert or
 * removal in the name field re-runs validateEntries, which enables the wizard's Next button only
 * while the name is non-empty. Pressing Enter in the name field moves on only when Next is
 * enabled. The entered texts are read back through getOptionName and getOptionDescription.
 */
package com.velnerix.iman.pse.variants.modularvariants.options.newoptionwizard;

import com.velnerix.util.Registry;
import com.velnerix.util.iTextField;
import com.velnerix.util.wizard.AbstractWizardPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class OptionNameStepPanel extends AbstractWizard97StepPanel
        implements DocumentListener {
    protected Registry          registry;

    protected JTextField        optionName;
    protected JTextField        optionDesc;

    OptionNameStepPanel(AbstractWizardPanel wizardPanel) {
        super(wizardPanel);
        this.registry = Registry.getRegistry(this);
        create();
    }

    public String getCaption() {
        return registry.getString("optionName.CAPTION");
    }

    public String getDescription() {
        return registry.getString("optionName.DESC");
    }

    public void createControls() {
        box.add(new JLabel(registry.getString("optionName.name.TEXT")));

        box.add(createVerticalStrut());

        Box nameBox = createIndentedBox();
        nameBox.add(new JLabel(registry.getString("optionName.nameLabel.TEXT")));
        optionName = new iTextField(0, true);
        // Unbounded width with the preferred height lets the field stretch across the row without
        // growing taller.
        optionName.setMaximumSize(new Dimension(Integer.MAX_VALUE,
              (int)optionName.getPreferredSize().getHeight()));
        optionName.setAlignmentX(Component.LEFT_ALIGNMENT);
        optionName.getDocument().addDocumentListener(this);
        // Checks Next first so that Enter cannot get past the rule that a name is required.
        optionName.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (wizardPanel.getNextButton().isEnabled())
                        wizardPanel.next();
                }
            });
        nameBox.add(optionName);
        box.add(nameBox);

        box.add(createVerticalStrut());

        box.add(new JLabel(registry.getString("optionName.desc.TEXT")));

        box.add(createVerticalStrut());

        Box descBox = createIndentedBox();
        descBox.add(new JLabel(registry.getString("optionName.descLabel.TEXT")));
        // The description has no listener, so it is optional and never affects Next.
        optionDesc = new JTextField();
        optionDesc.setMaximumSize(new Dimension(Integer.MAX_VALUE,
              (int)optionDesc.getPreferredSize().getHeight()));
        optionDesc.setAlignmentX(Component.LEFT_ALIGNMENT);
        descBox.add(optionDesc);
        box.add(descBox);
    }

    /**
     * Enables the next button only when an option name has been entered.
     *
     */
    public void validateEntries() {
        String	value;

        value = optionName.getText();

        if (value == null || value.length() == 0)
            wizardPanel.getNextButton().setEnabled(false);
        else
            wizardPanel.getNextButton().setEnabled(true);

        // Focus returns to the name field after every check, and the check runs on each insert or
        // removal in that field.
        optionName.requestFocus();

        return;
    }

    public void insertUpdate(DocumentEvent e) {
        validateEntries();
    }

    public void removeUpdate(DocumentEvent e) {
        validateEntries();
    }

    /**
     * Attribute changes leave the text as it was, so no check is needed here.
     */
    public void changedUpdate(DocumentEvent e) {
    }

    /**
     * Returns the text as typed, without trimming; a name made only of spaces passes
     * validateEntries because its length is above zero.
     */
    public String getOptionName() {
        return optionName.getText();
    }

    public String getOptionDescription() {
        return optionDesc.getText();
    }
}

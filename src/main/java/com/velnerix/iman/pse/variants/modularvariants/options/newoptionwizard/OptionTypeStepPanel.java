/*
 * Offers six mutually exclusive option kinds as radio buttons in one group and records the chosen
 * kind in type, one of the TYPE_ constants 0 to 5. Each button's action event sets type, and
 * getType returns the last value set.
 */
package com.velnerix.iman.pse.variants.modularvariants.options.newoptionwizard;

import com.velnerix.util.Registry;
import com.velnerix.util.wizard.AbstractWizardPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

public class OptionTypeStepPanel extends AbstractWizard97StepPanel
        implements ActionListener {
    protected Registry registry;
    protected ButtonGroup types;
    protected JRadioButton string, stringList, number, numberRestricted, bool;
    protected JRadioButton existing;
    /**
     * Tracks the selection as a TYPE_ constant; it is updated by actionPerformed rather than read
     * back from the buttons.
     */
    protected int type;

    /**
     * Values follow the order in which the buttons are added, from string = 0 through existing =
     * 5.
     */
    public static final int TYPE_STRING = 0;
    public static final int TYPE_STRING_LIST = 1;
    public static final int TYPE_NUMBER = 2;
    public static final int TYPE_NUMBER_RESTRICTED = 3;
    public static final int TYPE_BOOL = 4;
    public static final int TYPE_EXISTING = 5;

    OptionTypeStepPanel(AbstractWizardPanel wizardPanel) {
        super(wizardPanel);
        this.registry = Registry.getRegistry(this);

        create();
    }

    public String getCaption() {
        return registry.getString("optionType.CAPTION");
    }

    public String getDescription() {
        return registry.getString("optionType.DESC");
    }

    public void createControls() {
        box.add(new JLabel(registry.getString(
                "optionType.label.TEXT")));

        box.add(createVerticalStrut());

        Box optionTypeBox = createIndentedBox();
        // One group means selecting any button deselects the others, so type always corresponds to
        // a single checked button.
        types = new ButtonGroup();

        string = new JRadioButton(registry.getString(
                "optionType.string.TEXT"));
        string.addActionListener(this);
        optionTypeBox.add(string);
        types.add(string);

        stringList = new JRadioButton(registry.getString(
                "optionType.stringList.TEXT"));
        stringList.addActionListener(this);
        optionTypeBox.add(stringList);
        types.add(stringList);

        number = new JRadioButton(registry.getString(
                "optionType.number.TEXT"));
        number.addActionListener(this);
        optionTypeBox.add(number);
        types.add(number);

        numberRestricted = new JRadioButton(registry.getString(
                "optionType.numberRestricted.TEXT"));
        numberRestricted.addActionListener(this);
        optionTypeBox.add(numberRestricted);
        types.add(numberRestricted);

        bool = new JRadioButton(registry.getString(
                "optionType.bool.TEXT"));
        bool.addActionListener(this);
        optionTypeBox.add(bool);
        types.add(bool);

        existing = new JRadioButton(registry.getString(
                "optionType.existing.TEXT"));
        existing.addActionListener(this);
        optionTypeBox.add(existing);
        types.add(existing);

        box.add(optionTypeBox);

        string.setSelected(true);
        // Set by hand because setSelected does not fire an ActionEvent, so actionPerformed would
        // never record the default.
        type = TYPE_STRING;
    }

    /**
     * Compares the source against each button in turn; a source that matches none of them leaves
     * type unchanged.
     */
    public void actionPerformed(ActionEvent e) {
        Object source;
        source = e.getSource();

        if (source == string)
            type = TYPE_STRING;
        else if (source == stringList)
            type = TYPE_STRING_LIST;
        else if (source == number)
            type = TYPE_NUMBER;
        else if (source == numberRestricted)
            type = TYPE_NUMBER_RESTRICTED;
        else if (source == bool)
            type = TYPE_BOOL;
        else if (source == existing)
            type = TYPE_EXISTING;
    }

    /**
     * Returns TYPE_STRING until the user picks another button.
     */
    public int getType() {
        return type;
    }
}

/*
 * Shows a wizard step with two grouped radio buttons, integer or real, and reports the choice
 * through getType as TYPE_INTEGER or TYPE_REAL. All captions and texts come from the registry
 * looked up for this panel.
 */
package com.velnerix.iman.pse.variants.modularvariants.options.newoptionwizard;

import com.velnerix.util.Registry;
import com.velnerix.util.wizard.AbstractWizardPanel;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class NumberPrecisionStepPanel extends AbstractWizard97StepPanel {
    protected Registry registry;
    protected MultiLineLabel label;
    protected ButtonGroup precision;
    protected JRadioButton isInteger;
    protected JRadioButton isReal;

    public static final int TYPE_INTEGER = 0;
    public static final int TYPE_REAL = 1;

    NumberPrecisionStepPanel(AbstractWizardPanel wizardPanel) {
        super(wizardPanel);
        // Assigned before create() so the registry is already in place when control texts are
        // looked up.
        this.registry = Registry.getRegistry(this);
        create();
    }

    public String getCaption() {
        return registry.getString("numberPrecision.CAPTION");
    }

    public String getDescription() {
        return registry.getString("numberPrecision.DESC");
    }

    public void createControls() {
        label = new MultiLineLabel(registry.getString(
                "numberPrecision.label.TEXT"));
        box.add(label);

        box.add(createVerticalStrut());

        Box precisionBox = createIndentedBox();
        box.add(precisionBox);

        // Grouping the two buttons means selecting one deselects the other, so once isInteger is
        // set below only one is ever checked.
        precision = new ButtonGroup();

        isInteger = new JRadioButton(registry.getString(
                "numberPrecision.integer.TEXT"));
        precisionBox.add(isInteger);
        precision.add(isInteger);

        isReal = new JRadioButton(registry.getString(
                "numberPrecision.real.TEXT"));
        precisionBox.add(isReal);
        precision.add(isReal);

        isInteger.setSelected(true);
    }

    /**
     * Reads the button state on each call instead of caching it; anything other than a selected
     * isInteger, including no selection at all, yields TYPE_REAL.
     */
    public int getType() {
        if (isInteger.isSelected())
            return TYPE_INTEGER;
        else
            return TYPE_REAL;
    }
}

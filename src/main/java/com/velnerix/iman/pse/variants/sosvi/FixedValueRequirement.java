/*
 * Tracks which of an option's fixed string values the user requires, keeping one required flag per
 * allowed value. It turns those flags into display text, a single value for the option set, or
 * search criteria. The constructor loads the allowed values from stringInit() and marks the
 * inherited starting value as required. refreshValueFromOve() reads the option's current entry
 * back in, and setSingleValueRequirementInOve() writes a single required value out. The table cell
 * editor lets the user toggle flags, and then the owning dialog, when there is one, is refreshed;
 * several values may be required at once, so callers needing one value must handle
 * NotSingleValueException.
 */
package com.velnerix.iman.pse.variants.sosvi;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANVariantService;
import com.velnerix.iman.kernel.VariantItemSearch;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.DefaultCellEditor;
import javax.swing.table.TableCellEditor;

class FixedValueRequirement extends ValueRequirement {
    /**
     * One indicator per allowed value, kept in the order stringInit() returned; the combo and its
     * renderer rely on that order by offsetting indexes by one.
     */
    private RequirementIndicator[] values;

    FixedValueRequirement(IMANVariantService service,
            IMANComponentBOMLine bomLine, IMANComponent sos,
            int oveOptionTag, VariantItemRequirement owningVir)
            throws IMANException {
        super(service, bomLine, sos, oveOptionTag, owningVir);
        // An option without allowed values cannot be handled here, so construction fails rather
        // than leaving an empty indicator array.
        String[] stringValues = stringInit();
        if (stringValues == null || stringValues.length == 0)
            throw new IMANException(
                    "Internal error: string option does not have allowed values - should have created StringValueRequirement instead of FixedValueRequirement!");
        values = new RequirementIndicator[stringValues.length];
        for (int i = 0; i < stringValues.length; i++)
            values[i] = new RequirementIndicator(stringValues[i]);
        // The inherited value, if any, becomes the single required indicator and is then cleared;
        // a value outside the allowed list surfaces as IMANException.
        try {
            setRequirement(value);
        } catch (InvalidValueException inex) {
            throw new IMANException(inex);
        }
        value = null;
    }

    /**
     * Leaves at most one flag set: null leaves every flag cleared, a match marks the first equal
     * allowed value, and anything else throws after the flags have already been cleared.
     */
    void setRequirement(Object required) throws InvalidValueException {
        clearRequirement();
        if (required == null)
            return;
        for (int i = 0; i < values.length; i++) {
            if (values[i].getValue().equals(required)) {
                values[i].setRequired(true);
                return;
            }
        }
        throw new InvalidValueException(getName(), required);
    }

    void setRequirement(ValueRequirement req) {
        // Builds new indicator objects from the other requirement's values and flags, so later
        // toggles here do not alter that requirement's flags; the argument must be a
        // FixedValueRequirement or the cast throws ClassCastException.
        FixedValueRequirement vr = (FixedValueRequirement) req;
        values = new RequirementIndicator[vr.values.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = new RequirementIndicator(vr.values[i].getValue());
            values[i].setRequired(vr.values[i].isRequired());
        }
    }

    void clearRequirement() {
        for (int i = 0; i < values.length; i++)
            values[i].setRequired(false);
    }

    /**
     * Joins required values in list order with comma and space, e.g. Red and Blue required give
     * "Red, Blue"; none required gives an empty string.
     */
    String getValueRequirementText() {
        String text = "";
        for (int i = 0; i < values.length; i++) {
            if (values[i].isRequired()) {
                if (text.length() > 0)
                    text += ", ";
                text += values[i].getValue().toString();
            }
        }
        return text;
    }

    TableCellEditor getValueRequirementTableCellEditor() {
        return new DefaultCellEditor(new MultiFixedValueSelectionCombo());
    }

    /**
     * Succeeds only when exactly one flag is set; zero required values or two or more both throw.
     */
    public Object getSingleValueRequirement() throws NotSingleValueException {
        Object requirement = null;
        for (int i = 0; i < values.length; i++) {
            if (values[i].isRequired()) {
                if (requirement != null) 
                    throw new NotSingleValueException();
                requirement = values[i].getValue();
            }
        }
        if (requirement == null)
            throw new NotSingleValueException();
        return requirement;
    }

    boolean refreshValueFromOve() throws IMANException {
        IMANVariantService.SosEntryValue newValue = variantService
                .sosAskEntryDisplay(oveSos, oveOptionTag, null);
        // A howSet of 0 is treated as no entry, and the resulting null matches no indicator, so
        // every flag is cleared.
        String displedValue = newValue.howSet == 0 ? null
                : newValue.stringValue;
        // Returns true if any flag flipped, e.g. moving from Red required to Blue required changes
        // two flags and returns true.
        boolean optionChanged = false;
        for (int i = 0; i < values.length; i++) {
            RequirementIndicator reqInd = values[i];
            if (reqInd.getValue().equals(displedValue)) { // required value
                if (!reqInd.isRequired())
                    optionChanged = true;
                reqInd.setRequired(true);
            } else {
                if (reqInd.isRequired())
                    optionChanged = true;
                reqInd.setRequired(false);
            }
        }
        return optionChanged;
    }

    void setSingleValueRequirementInOve() throws NotSingleValueException,
            IMANException {
        // Throws before the option set is touched when the requirement is not a single value.
        String required = getSingleValueRequirement().toString();
        variantService.sosSetEntryString(oveSos, oveOptionTag, null, required,
                8);
    }

    VariantItemSearch.Criterion[] getSearchCriteria() throws IMANException {
        // One equality criterion per required value on this line's item and option name; several
        // required values give several criteria, and none gives an empty array.
        ArrayList list = new ArrayList();
        for (int i = 0; i < values.length; i++) {
            if (values[i].isRequired()) {
                list.add(new VariantItemSearch.Criterion(getBOMLine().getItem(), name,
                        VariantItemSearch.Criterion.Operator.EQ,
                        VariantItemSearch.Criterion.ValueType.STRING, values[i].toString(), ""));
            }
        }
        VariantItemSearch.Criterion[] commands = new VariantItemSearch.Criterion[list.size()];
        for (int i = 0; i < list.size(); i++) {
            commands[i] = (VariantItemSearch.Criterion) list.get(i);
        }
        return commands;
    }

    void setViValueFromString(String v) {
        // Stores the text as given; no check against the allowed list happens here.
        value = v;
    }

    protected void validateValue(Object v) throws InvalidValueException {
        // Accepts null or any value equal to an allowed value; unlike setRequirement it changes no
        // flags.
        if (v == null)
            return;
        for (int i = 0; i < values.length; i++) {
            if (v.equals(values[i].getValue()))
                return;
        }
        throw new InvalidValueException(getName(), v);
    }

    /**
     * Pairs an allowed value with its required flag; toString() returns the bare value so the
     * combo shows it as plain text.
     */
    private class RequirementIndicator {
        private Object value;

        private boolean required;

        RequirementIndicator(Object value) {
            this.value = value;
            this.required = false;
        }

        Object getValue() {
            return value;
        }

        void setRequired(boolean required) {
            this.required = required;
        }

        boolean isRequired() {
            return required;
        }

        public String toString() {
            return value.toString();
        }
    }

    private class MultiFixedValueSelectionCombo extends javax.swing.JComboBox {
        MultiFixedValueSelectionCombo() {
            // Index 0 is a blank entry, so combo index i maps to values[i - 1] in both the
            // renderer and the listener.
            addItem(new String());
            for (int i = 0; i < values.length; i++)
                addItem(values[i]);
            setRenderer(new MultiValueRenderer());
            addItemListener(new SelectionItemListener(this));
        }

        private class MultiValueRenderer extends javax.swing.JLabel implements
                javax.swing.ListCellRenderer {

            MultiValueRenderer() {
                setOpaque(true);
            }

            public Component getListCellRendererComponent(javax.swing.JList list,
                    Object value, int index, boolean isSelected,
                    boolean cellHasFocus) {
                setText(value.toString());
                setBackground(list.getBackground());
                setForeground(list.getForeground());
                // Required values are drawn in selection colours so several picks show at once;
                // index -1 and the blank entry are never highlighted.
                if (index > 0 && values[index - 1].isRequired()) {
                    setBackground(list.getSelectionBackground());
                    setForeground(list.getSelectionForeground());
                }
                return this;
            }
        }

        private class SelectionItemListener implements java.awt.event.ItemListener {
            private MultiFixedValueSelectionCombo combo;

            SelectionItemListener(MultiFixedValueSelectionCombo combo) {
                this.combo = combo;
            }

            public void itemStateChanged(java.awt.event.ItemEvent event) {
                int selectedItemIndex = combo.getSelectedIndex();
                // Ignores the blank entry and the no-selection index -1.
                if (selectedItemIndex <= 0)
                    return;
                if (event.getStateChange() == java.awt.event.ItemEvent.SELECTED
                        && event.getItem() instanceof RequirementIndicator) {
                    // Each selection toggles the flag, so choosing a required value again makes it
                    // no longer required.
                    RequirementIndicator ident = values[selectedItemIndex - 1];
                    ident.setRequired(!ident.isRequired());
                    // Without an owning dialog the flag still changes but nothing is refreshed.
                    if (owningVir.getOwningDialog() != null) {
                        owningVir.getOwningDialog().enableSearch();
                        owningVir.getOwningDialog().refreshTable();
                        owningVir.getOwningDialog().refreshButtons();
                    }
                }
            }
        }
    }
}

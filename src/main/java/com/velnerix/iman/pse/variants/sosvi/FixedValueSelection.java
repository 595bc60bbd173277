package com.velnerix.iman.pse.variants.sosvi;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANVariantService;
import com.velnerix.util.MessageBox;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.table.TableCellEditor;

/**
 * Selection of an option whose values are a fixed list: it is edited in a combo box of the
 * allowed values, with a blank first entry that unsets the option, and only those values pass
 * validation.
 */
abstract class FixedValueSelection extends ValueSelection {

    protected FixedValueSelection(IMANVariantService service,
            IMANComponentBOMLine bomLine, IMANComponent sos, int oveOptionTag,
            SelectedOptionSet owningOptionSet) throws IMANException {
        super(service, bomLine, sos, oveOptionTag, owningOptionSet);
    }

    /** The values the option may take, in the order the combo box shows them. */
    protected abstract Object[] getAllowableValues();

    /**
     * Null is accepted as unset. Anything else must equal one of the allowed values.
     */
    protected void validateValue(Object newValue) throws InvalidValueException {
        if (newValue == null)
            return;
        Object[] allowed = getAllowableValues();
        for (int i = 0; allowed != null && i < allowed.length; i++) {
            if (newValue.equals(allowed[i]))
                return;
        }
        throw new InvalidValueException(getName(), newValue);
    }

    TableCellEditor getValueSelectionTableCellEditor() {
        final JComboBox valueSelectionCombo = new JComboBox();

        // The blank first entry lets the user unset the option.
        valueSelectionCombo.addItem(new String());
        Object[] allowed = getAllowableValues();
        for (int i = 0; i < allowed.length; i++) {
            valueSelectionCombo.addItem(allowed[i]);
        }
        valueSelectionCombo.setSelectedItem(value == null ? "" : value);

        valueSelectionCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                Object newSelectedItem = valueSelectionCombo.getSelectedItem();
                if (newSelectedItem == null)
                    return;
                if (newSelectedItem.toString().equals(""))
                    newSelectedItem = null;
                if (newSelectedItem == null ? value == null : newSelectedItem.equals(value))
                    return; // no change
                try {
                    setValue(newSelectedItem);
                } catch (Exception fatalException) {
                    MessageBox.post(fatalException, true);
                    return;
                }
                owningSos.getOwningDialog().refresh();
            }
        });
        return new DefaultCellEditor(valueSelectionCombo);
    }
}

/*
 * Edits an option value as free text. One text field, built in the constructor, is both the input
 * and the component inside the table cell editor. Losing focus commits its text: it is trimmed, an
 * empty result becomes null, and it goes to setValue. Validation or kernel errors are shown in a
 * message box and stop the commit, while success refreshes the owning dialog.
 */
package com.velnerix.iman.pse.variants.sosvi;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANVariantService;
import com.velnerix.util.MessageBox;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

abstract class FreeformValueSelection extends ValueSelection {
    private JTextField valueTextField;
    private DefaultCellEditor valueCellEditor;

    TableCellEditor getValueSelectionTableCellEditor() {
        // Each request reloads the field from the current value, so text left from an abandoned
        // edit is replaced; the editor itself is created once and reused.
        String stringValue = getValue() == null ? "" : getValue().toString();
        valueTextField.setText(stringValue);
        if (valueCellEditor == null)
            valueCellEditor = new DefaultCellEditor(valueTextField);
        return valueCellEditor;
    }
    
    protected FreeformValueSelection(IMANVariantService service,
            IMANComponentBOMLine bomLine, IMANComponent sos, int oveOptionTag,
            SelectedOptionSet owningOptionSet) throws IMANException {
        super(service, bomLine, sos, oveOptionTag, owningOptionSet);
        String stringValue = getValue() == null ? "" : getValue().toString();
        valueTextField = new JTextField(stringValue);
        valueTextField.addFocusListener(new java.awt.event.FocusListener() {
            public void focusGained(java.awt.event.FocusEvent event) 
            {}

            public void focusLost(java.awt.event.FocusEvent event) {
                inputAction();
            }
        });
    }
    
    private void inputAction() {
        String newValueText = valueTextField.getText().trim();
        // Blank or whitespace-only input is taken as unsetting the option.
        if (newValueText.equals(""))
            newValueText = null;
        try {
            setValue(newValueText);
        } catch (InvalidValueException inex) {
            MessageBox.post(inex);
            return;
        } catch (IMANException iex) {
            MessageBox.post(iex, true);
            return;
        }
        // Reached only after setValue succeeded.
        owningSos.getOwningDialog().refresh();
    }

}

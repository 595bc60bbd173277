package com.velnerix.iman.pse.variants.sosvi;

import com.velnerix.iman.architecturemodeler.ArchitectureModelerApplication;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentVariantOption;
import com.velnerix.iman.kernel.IMANComponentVariantRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.table.TableCellEditor;

/**
 * Class for legacy SVR actual values associated with an IMANComponentBOMLine and SelectedOptionSet
 */

class LegacyValueSelection extends ValueSelection {

    // legacy variant rule this works on
    private IMANComponentVariantRule legacyVariantRule;

    // the option that this value selection is associated with
    private IMANComponentVariantOption legacyOption;

    // the possible values
    private String[] allowableValues;

    ////////////////////////////////////
    // constructor
    ///////////////////////////////////

    /**
     * Create a LegacyValueSelection associated with the input BOMLine and add it to owning SOS
     * @param comp          the BOMLine this value selection pertains to
     * @param owningSos     the owning SelectedOptionSet
     * @throws IMANException        an internal error occurred
     */
    LegacyValueSelection( IMANComponentBOMLine comp, IMANComponentVariantRule legacyVariantRule, IMANComponentVariantOption legacyOption, SelectedOptionSet owningSos)
            throws IMANException {

        super( comp, owningSos);

        this.bomLine = comp;
        this.legacyVariantRule = legacyVariantRule;
        this.legacyOption = legacyOption;

        Registry reg = Registry.getRegistry( this);

        definition = reg.getString( "legacyValue.legacy");

        // set the name, item and public flag and description from data in the Option
        name = legacyOption.askName();
        item = legacyOption.getItemID();
        isPublic = true;
        description = legacyOption.askOptionData().description;
        // get all allowable values and the current value
        IMANComponentVariantRule.OptionValueData valueData = legacyVariantRule.askOptionValue( legacyOption);

        IMANSession session = (IMANSession) legacyOption.getSession();
        // Under ArchitectureModelerApplication the allowed values come from the RDV service for
        // the option revision; otherwise they come from the option. Both are scoped to the BOM
        // line's window.
        if (session.getCurrentApplication() instanceof ArchitectureModelerApplication) {
            allowableValues = session.getRDVService().getVRuleVariantValues( comp.window(), valueData.optionRev);
        } else {
            allowableValues = legacyOption.listValues(comp.window());
        }

        value =  valueData.value;
        howSet = valueData.howSetValue;

        // Called only after value and howSet have been loaded from the OVE.
        setLastAppliedValue ();
        // With an empty default, an empty value returns status 0 before the default test is
        // reached.
        defaultValue = "";
    }

    ////////////////////////////////////////////////////////////////
    // methods for getting / setting the value and isModified
    ///////////////////////////////////////////////////////////////

    /**
     * Set the value of this ValueSelection
     * @param newValue  the new value
     */
    void setValue( Object newValue) throws InvalidValueException, IMANException {

        // set value in OVE
        if (newValue == null || newValue.toString().equals("")) {
            // Null or "" unsets the option in the OVE instead of writing an empty value. The field
            // keeps the given null or "".
            legacyVariantRule.unsetOptionValue ( legacyOption);
        } else {
            // An invalid value throws here, before the OVE write and before the SOS is marked
            // modified.
            validateValue( newValue);
            legacyVariantRule.setOptionValue( legacyOption, newValue.toString());
        }
        // The SOS is marked modified even when the new value equals the old one.
        owningSos.setModified( true);

        value = newValue;
    }

    /**
     * Reset the value from OVE (e.g. after apply changes)
     */
    void refresh() throws IMANException {
        IMANComponentVariantRule.OptionValueData valueData = legacyVariantRule.askOptionValue( legacyOption);
        value =  valueData.value;
        howSet = valueData.howSetValue;
    }

    /**
     * Reset the how set value from OVE
     */
    void refreshHowSet() {
        try {
            howSet = legacyVariantRule.askOptionValue( legacyOption).howSetValue;
        } catch (IMANException e) {
            MessageBox.post(e);
        }
    }

    /**
     * Get the tableCellEditor that can be used to set the value.
     * @return the tableCellEditor
     */
    TableCellEditor getValueSelectionTableCellEditor() {
        JComboBox valueSelectionCombo = new JComboBox();

        // The blank first entry lets the user unset the option.
        valueSelectionCombo.addItem( new String());  
    
        for (int i=0; i<allowableValues.length; i++) {
            valueSelectionCombo.addItem(allowableValues[i]);
        }

        valueSelectionCombo.addItemListener( new ValueFromComboItemListener( valueSelectionCombo));

        return new DefaultCellEditor( valueSelectionCombo);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    // ValueSelection implementation of abstract methods
    //////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * get the status of the selection: 0 if unset, 2 if equal to the saved value,
     * 1 if equal to the default value and 3 otherwise.
     * @return the status
     */
    int getSelectionStatus() {
        // The tests run in order: unset first, then saved beats default, and default beats
        // anything else.
        if (getValue() == null || ((String) getValue()).equals("")) {
            return 0;
        }
        if (getValue().equals( savedValue)) {
            return 2;
        }
        if (getValue().equals( defaultValue)) {
            return 1;
        }
        return 3;
    }

    //////////////////////////////////////////////////////////////////
    // private stuff
    //////////////////////////////////////////////////////////////////

    /**
     * Test the validity of an input value for the variable this represents.
     * @param testValue     the test value
     * @throws InvalidValueException    value is not valid
     */
    protected void validateValue( Object testValue) throws InvalidValueException {
        if (testValue == null || testValue.toString().equals("")) {
            return; // an empty value is always accepted
        }
        for (int i=0; i<allowableValues.length; i++) {
            if (allowableValues[i].equals(testValue)) {
                return;
            }
        }
        throw new InvalidValueException ( getName(), testValue);
    }

    protected void setValueInOve() throws IMANException {
        // stub - not used in this case ...
    }

/////////////////////////////////////////////////////////////////////////////////////////////
// private inner class that listens to changes in selected item in the combo
/////////////////////////////////////////////////////////////////////////////////////////////
    private class ValueFromComboItemListener implements ItemListener {
        private JComboBox valueSelectionCombo;

        ValueFromComboItemListener( JComboBox combo) {
            valueSelectionCombo = combo;
        }

        public void itemStateChanged(ItemEvent e) {

            // Swing fires a DESELECTED and a SELECTED event for one change. Reading the combo's
            // current item, and comparing it with value below, turns the second event into a
            // no-op.
            Object newSelectedItem = valueSelectionCombo.getSelectedItem();

            if (newSelectedItem == null) {
                return;
            }

            // The blank entry means unset, which setValue takes as null.
            if (newSelectedItem.toString().equals("")) {
                newSelectedItem = null;
            }

            if (newSelectedItem == null && value == null) {
                return;
            }

            if (newSelectedItem != null && value != null && newSelectedItem.equals(value)) {
                return; // no change
            }

            try {
                setValue( newSelectedItem);
            } catch (Exception fatalException) {
                MessageBox.post( fatalException, true);
                return;
            }

            owningSos.getOwningDialog().refresh();
        }
    }
}

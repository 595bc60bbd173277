package com.velnerix.iman.pse.variants.sosvi;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentVariantOption;
import com.velnerix.iman.kernel.IMANComponentVariantRuleType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANVariantService;
import com.velnerix.iman.kernel.VariantItemSearch;
import com.velnerix.util.MessageBox;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellEditor;

/**
 * Class derived from ValueRequirement to handle Legacy Options.  These do not support multi-valued
 * specifications, so this class keeps a list of all the values and whether or not each one has
 * been selected by the user.
 */

class LegacyValueRequirement extends ValueRequirement {

    // current list of values
    private RequirementIndicator[] values;

    /**
     * Generate a LegacyValueRequirement
     * @param component		the IMANComponent to which this pertains
     * @throws IMANException	IMAN error occurred
     */
    LegacyValueRequirement( IMANVariantService varService, IMANComponentBOMLine bomLine, IMANComponent component, int optionIndex, VariantItemRequirement owningVir)
    	throws IMANException {
    	// The base constructor runs first, so the inherited fields read below (value, and those
    	// used by the other methods) are already set when the indicators are built.
    	super(varService, bomLine, component, optionIndex, owningVir);
    	
        // get list of allowed values
        String[] allowableValues = ((IMANComponentVariantRuleType) component.getTypeComponent()).listOptionRevValues( owningVir.getLegacyOptionAndRev()[optionIndex].optionRev);
        
        // and build the (initially empty) set of requirements for them
        if (allowableValues != null && allowableValues.length != 0) {
            // The indicators keep the order of the allowed values; the combo editor and its
            // renderer map combo index i to values[i-1].
            values = new RequirementIndicator[allowableValues.length];
            for (int i=0; i<allowableValues.length; i++) {
                values[i] = new RequirementIndicator(allowableValues[i]);
            }
            // Any starting value is turned into a required indicator; an unknown value makes
            // construction fail.
            if (value != "") {
                try {
                	setRequirement(value);
                } catch (InvalidValueException e) {
                    // The constructor declares only IMANException, so the invalid-value error is
                    // wrapped.
                    throw new IMANException(e);
                }
            }
            // From here on the required flags carry the selection, so value is cleared.
            value = null;
        } else {
            // Reaching this branch means no allowed values, so a constructed object always has a
            // non-empty values array and no method checks it for null.
            throw new IMANException( "Internal error: string option does not have allowed values - should have created StringValueRequirement instead of LegacyValueRequirement!");
        }
    }

    /**
     * Set the requirement on this name to be the input value
     * @param newRequirement	the new Requirement
     */
	void setRequirement( Object newRequirement) throws InvalidValueException {
	    // Clearing comes first, so null or "" leaves nothing required, and an unknown value throws
	    // with every flag already cleared.
	    clearRequirement();
	    if (newRequirement == null || (newRequirement instanceof String && ((String)newRequirement).equals( ""))) {
	        return;
	    }
	    for (int i=0; i<values.length; i++) {
	        // The match is by equals against the allowed value strings, so a non-String argument
	        // never matches and ends in InvalidValueException.
	        if (values[i].getValue().equals( newRequirement)) {
	            values[i].setRequired( true);
	            return;
	        }
	    }
	    throw new InvalidValueException ( getName(), newRequirement);
	}

    /**
     * Set the requirement on this name to be that of the input item requirement
     * @param anotherRequirement	the other ValueRequirement
     */
	void setRequirement( ValueRequirement anotherRequirement) {
	    // this MUST be a LegacyValueRequirement
	    LegacyValueRequirement anotherLegacyRequirement = (LegacyValueRequirement) anotherRequirement;

	    // New indicators copy each value and flag, so later toggles on either object do not reach
	    // the other. The cast throws ClassCastException for any other ValueRequirement subclass.
	    this.values = new RequirementIndicator[anotherLegacyRequirement.values.length]; // probably not necessary, but safe ...
	    for (int i=0; i<values.length; i++) {
	        values[i] = new RequirementIndicator( anotherLegacyRequirement.values[i].getValue());
	        values[i].setRequired( anotherLegacyRequirement.values[i].isRequired());
	    }
	}

    /**
     * Clear all requirements against this name
     */
	void clearRequirement() {
    	for (int i=0; i<values.length; i++) {
    		values[i].setRequired( false);
    	}
	}

    /**
     * Get the text for the ValueRequirement column in the table
     */
	String getValueRequirementText() {
	    // Required values are joined in list order, e.g. allowed A, B, C with A and C required
	    // gives "A, C"; with none required the text is "".
	    String valueText = "";
	    for (int i=0; i<values.length; i++) {
	        if (values[i].isRequired()) {
	            if (valueText.length() > 0) {
			        valueText = valueText + ", ";
	            }
                valueText = valueText + values[i].getValue().toString();
	        }
	    }
	    return valueText;
	}
    
    /**
     * Generate a tableCellEditor to set this value requirement
     * @return the TableCellEditor
     */
	TableCellEditor getValueRequirementTableCellEditor() {
        // A new combo is built on each call, so it lists the values as they are at that moment.
        return new DefaultCellEditor( new MultiLegacyValueSelectionCombo());
    }

    /**
     * Get the single value required for this variable
     * @return the value of the variable
     * @throws NotSingleValueException   not exactly one value is required for this variable
     */
	public Object getSingleValueRequirement() throws NotSingleValueException {
	    // Zero required values, or two or more, both throw NotSingleValueException.
	    Object singleValue = null;
	    for (int i=0; i<values.length; i++) {
	        if (values[i].isRequired()) {
	            if (singleValue != null) {
	                throw new NotSingleValueException();
	            }
	            singleValue = values[i].getValue();
	        }
	    }
	    if (singleValue == null) {
	        throw new NotSingleValueException();
	    }
	    return singleValue;
	}

    /**
     * Set the value requirement of this variable from the value in the OVE
     * @return boolean indicating whether value is now different from before
     */
	boolean refreshValueFromOve() throws IMANException {
	    // Only an exact string match becomes required. If the OVE value matches none of the
	    // allowed values, every flag is cleared, and the result is true if any flag had been set.
	    String newValueString = variantRule.askOptionValue( legacyOption).value;
	    boolean valueChanged = false;

	    for (int i=0; i<values.length; i++) {
	        RequirementIndicator curValue = values[i];
	        if (curValue.getValue().equals( newValueString)) {
	            if (!curValue.isRequired()) {
	                valueChanged = true;
	            }
                curValue.setRequired( true);
	        } else {
	            if (curValue.isRequired()) {
	                valueChanged = true;
	            }
                curValue.setRequired( false);
	        }
	    }
	    return valueChanged;
	}

	/**
	 * Set the value of this variable in the OVE
	 * @throws NotSingleValueException	not exactly one value is required for this variable
	 * @throws IMANException	IMAN error occurred
	 */
	void setSingleValueRequirementInOve() throws NotSingleValueException, IMANException {
	    // Throws before touching the OVE unless exactly one value is required.
	    String curValueString = getSingleValueRequirement().toString();
	    variantRule.setOptionValue( legacyOption, curValueString);
	}

    /**
     * Get the search criteria for this value requirement
     * @return the search criteria
     * @throws IMANException   IMAN error occurred
     */
	VariantItemSearch.Criterion[] getSearchCriteria() throws IMANException {
	    ArrayList criterions = new ArrayList();
	    for (int i=0; i<values.length; i++) {

	        if (!values[i].isRequired()) {
	            continue;
	        }

	        // The option's item is looked up only when some value is required, so with nothing
	        // required an empty array is returned without it.
	        IMANComponentItem optionItem = ((IMANComponentVariantOption) legacyOption).getItem();
	        if (optionItem == null) {
		        throw new IMANException ( "Internal error: Cannot find the Item on which Option " + name + " is defined.");
	        }
	        // One EQ criterion per required value, carrying the value's option index as a decimal
	        // string typed INT rather than the value text.
	        criterions.add( new VariantItemSearch.Criterion (
	        		optionItem,
	        		name,
	        		VariantItemSearch.Criterion.Operator.EQ,
	        		VariantItemSearch.Criterion.ValueType.INT,
	        		variantRule.askOptionValueIndex(legacyOption,values[i].toString()) + "",
	        		""));
	    }
	    // The raw ArrayList is copied into a typed array for the return type.
	    VariantItemSearch.Criterion[] criterionArray = new VariantItemSearch.Criterion[criterions.size()];
	    for (int i=0; i<criterions.size(); i++) {
	        criterionArray[i] = (VariantItemSearch.Criterion) criterions.get(i);
	    }
	    return criterionArray;
	}

    /**
     * Set the value of the Option from the input value index string
     * @param newValueString    the value index
     */
	void setViValueFromString( String newValueString) {
	    try {
            // The string must be a plain decimal index, e.g. "2". Anything else posts an
            // InvalidValueException message and leaves value unchanged. IMAN errors are posted
            // too, so this method never throws.
            Integer newValueInt = new Integer( newValueString);
            value = variantRule.askOptionIndexValue( legacyOption, newValueInt);
        } catch (NumberFormatException e) {
            MessageBox.post( new InvalidValueException ( getName(), newValueString));
        } catch (IMANException fatalException) {
	        MessageBox.post( fatalException);
        }
	}

	/**
	 * Test the validity of an input value for the variable this represents.
	 * @param testValue		the test value
	 * @throws InvalidValueException 	value is not valid
	 */
	protected void validateValue( Object testValue) throws InvalidValueException {
	    // Null is accepted, as it stands for no requirement.
	    if (testValue == null) {
	        return;
	    }
	    for (int i=0; i<values.length; i++) {
	        if (testValue.equals(values[i].getValue())) {
	            return;
	        }
	    }
        throw new InvalidValueException ( getName(), testValue);
    }

	///////////////////////////////////////////////////////////////////
	// private inner class for indicating specification requirements
	///////////////////////////////////////////////////////////////////
	private class RequirementIndicator {
	    private Object value;
	    private boolean required;

	    RequirementIndicator( Object val) {
	        value = val;
	        required = false;
	    }

	    Object getValue() { return value; }
	    void setRequired ( boolean b) { required = b; }
	    boolean isRequired() { return required; }

	    public String toString() { return value.toString(); }
	}

    //////////////////////////////////////////////////////////////////////////////////////////////
    // Multi-value selection jcombo for table cell editor
    //////////////////////////////////////////////////////////////////////////////////////////////
	private class MultiLegacyValueSelectionCombo extends JComboBox {
	    MultiLegacyValueSelectionCombo() {
	        // The blank first entry shifts every value to combo index i+1; the listener and the
	        // renderer both subtract 1.
	        addItem( new String());
	        for (int i=0; i<values.length; i++) {
	            addItem(values[i]);
	        }
	        setRenderer( new MultiValueRenderer());
	        addActionListener( new SelectionListener( this));
	    }

	    private class SelectionListener implements ActionListener {
	        private MultiLegacyValueSelectionCombo combo;

	        SelectionListener( MultiLegacyValueSelectionCombo comboBox) {
	            combo = comboBox;
	        }

	        public void actionPerformed( ActionEvent evt) {

                int selectedIdx = combo.getSelectedIndex();

	            // Index 0 (the blank) and -1 (no selection) toggle nothing.
	            if (selectedIdx <= 0) {
	                return;
	            }

	            // flip the state of the selected item
	            RequirementIndicator selectedRequirementIndicator = values[selectedIdx-1];
	            // Each pick toggles, so choosing a required value again removes it. This is how
	            // several values are selected with a single-choice combo.
	            selectedRequirementIndicator.setRequired( !selectedRequirementIndicator.isRequired());

	            // reset the stuff so it shows up in the table ok ...
	            owningVir.getOwningDialog().enableSearch();
	            owningVir.getOwningDialog().refreshTable();
	            owningVir.getOwningDialog().refreshButtons();
                return;
	        }
	    }

	    private class MultiValueRenderer extends JLabel implements ListCellRenderer {
	        MultiValueRenderer() {
	            setOpaque(true);
	        }
	        public Component getListCellRendererComponent(
	            											JList list,
                                						Object value,            // value to display
                                						int index,               // cell index
                                						boolean isSelected,      // is the cell selected
                                						boolean cellHasFocus)    // the list and the cell have the focus
	        {
	            // set the text and the foreground and background colors
	            setText(value.toString());
            	// The renderer instance is reused for every cell, so colours are reset on each
            	// call before the highlight test.
            	setBackground( list.getBackground());
                setForeground( list.getForeground());

	            // Swing passes index -1 for the closed combo's display cell, and index 0 is the
	            // blank, so neither is highlighted. Required values are shown in selection
	            // colours.
	            if (index > 0) {
	                RequirementIndicator requirementIndicator = values[index-1];
	                if (requirementIndicator.isRequired()) {
	                    setBackground(list.getSelectionBackground());
                        setForeground(list.getSelectionForeground());
	                }
	            }
	            return this;
	        }
	    }
	}
}

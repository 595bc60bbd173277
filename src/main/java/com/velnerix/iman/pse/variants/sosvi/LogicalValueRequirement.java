/*
 * Holds a requirement on a logical option as a Boolean in requiredValue, where null means no
 * requirement. The constructor converts the inherited value field through setRequirement and then
 * clears value. Values move between the display text and the Boolean in several ways: the
 * true/false text from the registry, a combo box cell editor whose focus listener writes
 * requiredValue and refreshes the owning dialog, and the "1"/"0" strings used by search and
 * setViValueFromString. refreshValueFromOve and setSingleValueRequirementInOve read the
 * requirement from, and write it to, the variant service's option set entry.
 */
package com.velnerix.iman.pse.variants.sosvi;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANVariantService;
import com.velnerix.iman.kernel.VariantItemSearch;
import com.velnerix.util.Registry;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.table.TableCellEditor;

/**
 * Specifies requirement for an value of logical type. 
 *  
 */
class LogicalValueRequirement extends ValueRequirement
{

	private Registry reg = Registry.getRegistry(this);
	/**
	 * Null means no requirement; only a non-null value produces search criteria or can be written
	 * to the variant service.
	 */
	private Boolean requiredValue;

	LogicalValueRequirement(
		IMANVariantService vs,
		IMANComponentBOMLine root,
		IMANComponent overriddenVR,
		int oveOptionTag,
		VariantItemRequirement owningVIR)
		throws IMANException
	{
		super(vs, root, overriddenVR, oveOptionTag, owningVIR);
		logicalInit();

		try
		{
			// Converts the inherited value field into requiredValue; value is then set to null.
			setRequirement(value);
		}
		catch (InvalidValueException ivae)
		{
			// this should not be able to throw the exception
			throw new IMANException(ivae);
		}
		value = null;
	}

	void setRequirement(Object extRequiredValue) throws InvalidValueException
	{
		Boolean requiredValue = null;

		if (extRequiredValue != null)
		{
			Object valueObj = null;
			// Only an exact match with the registry's true text gives true; any other non-null
			// value, including the false text, gives false.
			if (extRequiredValue.equals(reg.getString("ovetrue.TEXT")))
			{
				valueObj = new Boolean(true);
			}
			else
			{
				valueObj = new Boolean(false);
			}
			if (valueObj instanceof Boolean)
			{
				requiredValue = (Boolean) valueObj;
			}
			else
				throw new InvalidValueException(getName(), valueObj);
		}
		this.requiredValue = requiredValue;
	}

	void setRequirement(ValueRequirement source)
	{
		LogicalValueRequirement logicalSource =
			(LogicalValueRequirement) source;
		// Copies the source's value through toString and Boolean.valueOf, keeping null as null. A
		// source of any other ValueRequirement type fails the cast with a ClassCastException.
		this.requiredValue =
			logicalSource.requiredValue == null
				? null
				: Boolean.valueOf(logicalSource.requiredValue.toString());
	}

	void clearRequirement()
	{
		requiredValue = null;
	}

	/**
	 * Returns null when there is no requirement, otherwise the registry's true or false text.
	 */
	String getValueRequirementText()
	{

		String rtnString = null;
		if (requiredValue == null)
		{
			return rtnString;
		}
		else
		{
			if (requiredValue.equals(new Boolean(true)))
			{
				rtnString = reg.getString("ovetrue.TEXT");
			}
			else if(requiredValue.equals(Boolean.FALSE))
			{
				rtnString = reg.getString("ovefalse.TEXT");
			} 

		}
		return rtnString;
	}

	TableCellEditor getValueRequirementTableCellEditor()
	{
		// The first item is an empty string; when it is chosen, the focus listener clears the
		// requirement.
		JComboBox logicalCombo = new JComboBox(
				new Object[] {
					new String(),
					new String(reg.getString("ovetrue.TEXT")),
					new String(reg.getString("ovefalse.TEXT"))});
		logicalCombo.addFocusListener(new LogicalRequirementFocusListener(logicalCombo));
		return new DefaultCellEditor(logicalCombo);
	}

	public Object getSingleValueRequirement()
		throws ValueRequirement.NotSingleValueException
	{
		if (requiredValue == null)
			throw new ValueRequirement.NotSingleValueException();
		return requiredValue;
	}

	/**
	 * Reports whether the requirement changed. For example, old true and howSet 0 gives null and
	 * returns true, while old null and howSet 0 returns false.
	 */
	boolean refreshValueFromOve() throws IMANException
	{
		Boolean oldValue = null;
		if (requiredValue != null)
		{
			oldValue = requiredValue;
		}

		IMANVariantService.SosEntryValue optionValue =
			variantService.sosAskEntryLogical(oveSos, oveOptionTag, null);

		this.requiredValue =
			optionValue.howSet == 0
				? null
				: Boolean.valueOf(optionValue.booleanValue);
		if (requiredValue == null)
			return oldValue != null;
		return !requiredValue.equals(oldValue);

	}

	void setSingleValueRequirementInOve()
		throws ValueRequirement.NotSingleValueException, IMANException
	{

		// getSingleValueRequirement throws NotSingleValueException before the service is called
		// when no requirement is set.
		variantService.sosSetEntryLogical(
			oveSos,
			oveOptionTag,
			null,
			((Boolean) getSingleValueRequirement()).booleanValue(),
			8);
	}

	VariantItemSearch.Criterion[] getSearchCriteria() throws IMANException
	{
		if (requiredValue == null)
			return new VariantItemSearch.Criterion[0];

		// Encodes true as "1" and false as "0"; this matches setViValueFromString, which maps "1"
		// to TRUE and any other non-null string to FALSE.
		String theValue = requiredValue.equals(Boolean.TRUE) ? "1" : "0";
		VariantItemSearch.Criterion[] criteria = new VariantItemSearch.Criterion[1];
		criteria[0] =
			new VariantItemSearch.Criterion(
				getBOMLine().getItem(),
				name,
				VariantItemSearch.Criterion.Operator.EQ,
				VariantItemSearch.Criterion.ValueType.BOOL,
				theValue, // value;
				"");
		return criteria;
	}

	void setViValueFromString(String vVariant)
	{
		if (vVariant == null)
		{
			value = null;
			return;
		}
		if (vVariant.equals("1"))
		{
			value = Boolean.TRUE;
		}
		else
		{
			value = Boolean.FALSE;
		}
	}

	protected void validateValue(Object valueToCheck)
		throws InvalidValueException
	{
		if (valueToCheck == null)
			return;
		if (!(valueToCheck instanceof Boolean))
			throw new InvalidValueException(getName(), valueToCheck);
	}

    private class LogicalRequirementFocusListener extends FocusAdapter {
        private JComboBox combo;
        
        LogicalRequirementFocusListener(JComboBox combo) {
            this.combo = combo;
        }
    
        public void focusLost(FocusEvent fe) {
            
            // With no selected item there is nothing to apply.
            if(combo.getSelectedIndex() < 0)
                return;
                
            String selectedItem = combo.getSelectedItem().toString();
            
            // An empty string means no requirement; any other text goes through Boolean.valueOf,
            // which gives true only for "true" in any letter case.
            Boolean tempValue = selectedItem.length() == 0 ? null : Boolean.valueOf(selectedItem);
            // Leaves without touching the dialog when the chosen value equals the current one,
            // including when both are null.
            if(
                    (tempValue != null && requiredValue != null && tempValue.equals(requiredValue))   
                    ||
                    (tempValue == null && requiredValue == null)
                    )
            {
                return;
            }
            
            requiredValue = tempValue;

            // Without an owning dialog, only requiredValue is updated.
            if(owningVir.getOwningDialog() != null){
                // Enable the search button in the dialog
                owningVir.getOwningDialog().enableSearch();
                // Refresh the table in the dialog
                owningVir.getOwningDialog().refreshTable();
                owningVir.getOwningDialog().refreshButtons();
            }
        }
    }


}

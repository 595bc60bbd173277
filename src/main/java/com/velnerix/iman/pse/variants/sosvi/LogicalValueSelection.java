/*
 * Keeps the current value of a logical option as the registry's true or false display text, with
 * null meaning unset. refresh loads the value from the variant service, setValueInOve writes it
 * back or unsets the entry, and getAllowableValues offers the two texts.
 */
package com.velnerix.iman.pse.variants.sosvi;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANVariantService;
import com.velnerix.util.Registry;

/**
 * Stores current value for an option of logical type.
 *  
 */
class LogicalValueSelection
	extends com.velnerix.iman.pse.variants.sosvi.FixedValueSelection
{

	private Registry reg = Registry.getRegistry(this);

	LogicalValueSelection(
		IMANVariantService vService,
		IMANComponentBOMLine line,
		IMANComponent sos,
		int tag,
		SelectedOptionSet owningSOS)
		throws  InvalidValueException, IMANException
	{
		super(vService, line, sos, tag, owningSOS);

		logicalInit();

		setValue(value, true);
	}

	void refresh() throws IMANException
	{
		IMANVariantService.SosEntryValue optionValue =
			variantService.sosAskEntryLogical(oveSos, oveOptionTag, null);

		// Starts from the false text and switches to the true text when the service reports true.
		// A howSet of 0 gives null whatever booleanValue holds.
		String optionStringValue = reg.getString("ovefalse.TEXT");
		if (optionValue.booleanValue)
		{
			optionStringValue = reg.getString("ovetrue.TEXT");
		}

		value = optionValue.howSet == 0 ? null : optionStringValue;
	}

	protected void setValueInOve() throws IMANException
	{
		// A null value removes the entry from the option set instead of writing false.
		if (getValue() == null)
		{
			variantService.sosUnsetEntry(oveSos, oveOptionTag, null);
		}
		else
		{
			boolean logicalValue = false;
			// Only an exact match with the true text is written as true; every other value is
			// written as false.
			if(value.equals(reg.getString("ovetrue.TEXT"))){
				logicalValue = true;
			}
			int howNotSet;
			// The how-set code passed to the service depends on the owning option set's
			// doFixNotSet flag.
			if(owningSos.doFixNotSet()){
				howNotSet = 7;	
			}else {
				howNotSet = 4;
			}
			variantService.sosSetEntryLogical(
				oveSos,
				oveOptionTag,
				null,
				logicalValue,
				howNotSet);
		}
	}

	protected Object[] getAllowableValues()
	{
		return new String[] {
				reg.getString("ovetrue.TEXT"),
				reg.getString("ovefalse.TEXT")
			};
	}

}

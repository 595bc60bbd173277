/*
 * Integer option value limited to a fixed list of allowed values. The constructor reads the
 * option's allowed integers and keeps each entry's min as an allowed value, throwing unless every
 * entry is a single value. refresh reads the current entry from the option set, and setValueInOve
 * writes it back or unsets it.
 */
package com.velnerix.iman.pse.variants.sosvi;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANVariantService;

// FixedIntegerValueSelection - integer option restricted to a fixed set of
// allowed values; this class cannot work if the option does not have
// allowed values or has allowed ranges of values
class FixedIntegerValueSelection extends FixedValueSelection
{
    private Integer[] allowableValues;

    FixedIntegerValueSelection(IMANVariantService pointOfEntry,
            IMANComponentBOMLine oveBomLine, IMANComponent iv, int optionTag,
            SelectedOptionSet owningSos) throws InvalidValueException,
            IMANException
    {
        super(pointOfEntry, oveBomLine, iv, optionTag, owningSos);

        integerInit();
        IMANVariantService.IntRangeAndDefault IntDef = pointOfEntry
                .askOptionAllowedInts(optionTag);
        // The array is sized to all entries, but filling stops at the first range entry; that case
        // always throws below, so a part-filled array is never kept.
        allowableValues = new Integer[IntDef == null ? 0 : IntDef.type.length];
        boolean hasRanges = false;

        if (IntDef != null)
        {
            for (int i = 0; i < IntDef.type.length; ++i)
            {
                allowableValues[i] = new Integer(IntDef.min[i]);
                // Any type other than 1 is a range of values
                if (IntDef.type[i] != 1)
                {
                    // Example: types {1, 1, 2} fill entries 0 and 1 from min, then hit the range
                    // at index 2 and stop.
                    hasRanges = true;
                    break;
                }
            }
        }
 
        // A missing or empty allowed list, or any range, means this class cannot represent the
        // option.
        if (IntDef == null || IntDef.type.length == 0 || hasRanges == true)
        {
            throw new IMANException("Internal error: integer option "
                    + "does not have allowed values or has allowed "
                    + "ranges of values - should have created IntegerValueSelection "
                    + "instead of FixedIntegerValueSelection!");
        }

        // Reached only after the allowed values are checked; the current value is passed back
        // through setValue.
        setValue(value, true);        
    }

    void refresh() throws IMANException
    {
        IMANVariantService.SosEntryValue curDisp = variantService .sosAskEntryInt(oveSos, oveOptionTag, null);

        // A howSet of 0 is read as not set and stored as null; otherwise the integer is boxed.
        value = (curDisp.howSet == 0) ? null : new Integer(curDisp.intValue);
    }
    
    protected void setValueInOve() throws IMANException
    {
        if (getValue() == null)
        {
            variantService.sosUnsetEntry(oveSos, oveOptionTag, null);
        }
        else
        {
            // The mode passed to the service is 4 by default, or 7 when the owning set's
            // doFixNotSet() is true.
            int requestedMode = 4;
            if (owningSos.doFixNotSet())
            {
                requestedMode = 7;
            }

            variantService.sosSetEntryInt(oveSos, oveOptionTag, null, (Integer)getValue(), requestedMode);
        }
    }

    protected Object[] getAllowableValues()
    {
        return allowableValues;
    }
}

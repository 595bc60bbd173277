/*
 * Real-number option value limited to a fixed list of allowed doubles. It is built the same way as
 * the integer form: each entry's min becomes an allowed value, and the constructor throws for a
 * missing or empty list or for any range entry. refresh and setValueInOve read and write the entry
 * as a double.
 */
package com.velnerix.iman.pse.variants.sosvi;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANVariantService;

// FixedRealValueSelection - real option restricted to a fixed set of
// allowed values; this class cannot work if the option does not have
// allowed values or has allowed ranges of values
class FixedRealValueSelection extends FixedValueSelection
{
    private Double[] allowableValues;

    FixedRealValueSelection(IMANVariantService pointOfEntry,
            IMANComponentBOMLine oveBomLine, IMANComponent iv, int optionTag,
            SelectedOptionSet owningSos) throws InvalidValueException,
            IMANException
    {
        super(pointOfEntry, oveBomLine, iv, optionTag, owningSos);

        realInit();
        IMANVariantService.DoubleRangeAndDefault DoubleDef = pointOfEntry
                .askOptionAllowedReals(optionTag);
        // Sized to all entries even though filling stops at the first range; that case always
        // throws, so no part-filled array is kept.
        allowableValues = new Double[DoubleDef == null ? 0 : DoubleDef.type.length];
        boolean hasRanges = false;

        if (DoubleDef != null)
        {
            for (int i = 0; i < DoubleDef.type.length; ++i)
            {
                allowableValues[i] = new Double(DoubleDef.min[i]);
                // Any type other than 1 is a range of values
                if (DoubleDef.type[i] != 1)
                {
                    // Example: types {1, 3} store the first min, then mark a range at index 1 and
                    // stop.
                    hasRanges = true;
                    break;
                }
            }
        }

        // Covers a null result, an empty list and any range; in each case the option needs the
        // range-capable class instead.
        if (DoubleDef == null || DoubleDef.type.length == 0 || hasRanges == true)
        {
            throw new IMANException("Internal error: real option "
                    + "does not have allowed values or has allowed "
                    + "ranges of values - should have created RealValueSelection "
                    + "instead of FixedRealValueSelection!");
        }

        // Runs only after the allowed values have passed the checks above.
        setValue(value, true);        
    }

    void refresh() throws IMANException
    {
        IMANVariantService.SosEntryValue curDisp = variantService .sosAskEntryDouble(oveSos, oveOptionTag, null);

        // An entry whose howSet is 0 is stored as null, so getValue() reports it as unset.
        value = (curDisp.howSet == 0) ? null : new Double(curDisp.doubleValue);
    }
    
    protected void setValueInOve() throws IMANException
    {
        if (getValue() == null)
        {
            variantService.sosUnsetEntry(oveSos, oveOptionTag, null);
        }
        else
        {
            // Mode 4, or 7 when doFixNotSet() is true, is passed as the requested mode for the
            // write.
            int requestedMode = 4;
            if (owningSos.doFixNotSet())
            {
                requestedMode = 7;
            }

            variantService.sosSetEntryDouble(oveSos, oveOptionTag, null, (Double)getValue(), requestedMode);
        }
    }

    protected Object[] getAllowableValues()
    {
        return allowableValues;
    }
}

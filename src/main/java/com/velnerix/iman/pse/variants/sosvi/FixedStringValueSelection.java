/*
 * String option value limited to a fixed list of allowed strings taken from stringInit. The
 * constructor throws when that list is null or empty. The entry is read through the option set's
 * display form, and it is written back as a string or unset when the value is null.
 */
package com.velnerix.iman.pse.variants.sosvi;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANVariantService;

// FixedStringValueSelection - string option restricted to a fixed set of
// allowed values; this class cannot work if the option does not have
// allowed values
class FixedStringValueSelection extends FixedValueSelection
{
    private String[] allowableValues;

    FixedStringValueSelection(IMANVariantService pointOfEntry,
            IMANComponentBOMLine oveBomLine, IMANComponent iv, int optionTag,
            SelectedOptionSet owningSos) throws InvalidValueException,
            IMANException
    {
        super(pointOfEntry, oveBomLine, iv, optionTag, owningSos);

        allowableValues = stringInit();

        // A string option has no range form, so only a missing or empty list is rejected.
        if (allowableValues == null || allowableValues.length == 0)
        {
            throw new IMANException("Internal error: string option "
                    + "does not have allowed values "
                    + "- should have created StringValueSelection "
                    + "instead of FixedStringValueSelection!");
        }

        setValue(value, true);        
    }

    void refresh() throws IMANException
    {
        IMANVariantService.SosEntryValue curDisp = variantService .sosAskEntryDisplay(oveSos, oveOptionTag, null);

        // An entry whose howSet is 0 becomes null; otherwise the display string is kept as the
        // value.
        value = (curDisp.howSet == 0) ? null : curDisp.stringValue;
    }
    
    protected void setValueInOve() throws IMANException
    {
        if (getValue() == null)
        {
            variantService.sosUnsetEntry(oveSos, oveOptionTag, null);
        }
        else
        {
            // Mode 4, or 7 when the owning set's doFixNotSet() is true, as in the integer and real
            // forms.
            int requestedMode = 4;
            if (owningSos.doFixNotSet())
            {
                requestedMode = 7;
            }

            variantService.sosSetEntryString(oveSos, oveOptionTag, null,
                    value.toString(), requestedMode);
        }
    }

    protected Object[] getAllowableValues()
    {
        return allowableValues;
    }
}

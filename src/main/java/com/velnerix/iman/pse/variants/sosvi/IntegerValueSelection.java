/*
 * Handles an integer option set through free text. The allowed range comes from integerInit(), and
 * validateValue() checks entered values against it. refresh() reads the current integer from the
 * option set, and setValueInOve() writes it back or unsets it. value may hold an Integer or the
 * entered text, so getValue() converts through toString().
 */
package com.velnerix.iman.pse.variants.sosvi;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANVariantService;

class IntegerValueSelection extends FreeformValueSelection {
    private AllowableNumericValues allowableValues;

    IntegerValueSelection(IMANVariantService service,
            IMANComponentBOMLine bomLine, IMANComponent sos, int oveOptionTag,
            SelectedOptionSet owningOptionSet) throws InvalidValueException, 
            IMANException {
        super(service, bomLine, sos, oveOptionTag, owningOptionSet);
        allowableValues = integerInit();
        setValue(value, true);
    }

    public Object getValue() {
        Integer currentValue = value == null ? null
                : new Integer(value.toString());
        return currentValue;
    }

    void refresh() throws IMANException {
        IMANVariantService.SosEntryValue newValue = variantService
                .sosAskEntryInt(oveSos, oveOptionTag, null);
        // A howSet of 0 means no entry and is stored as null.
        value = newValue.howSet == 0 ? null
                : new Integer(newValue.intValue);

    }

    protected void validateValue(Object newValue)
            throws InvalidValueException {
        if (newValue == null)
            return;
        int newInt = 0;
        // Text that is not an integer, e.g. "2.5" or "abc", fails with REASON_INVALID_VALUE; a
        // parsed value such as 12 is widened to 12.0 and checked against the range, failing with
        // REASON_OUT_OF_RANGE.
        try {
            newInt = Integer.parseInt(newValue.toString());
        } catch (NumberFormatException nex) {
            throw new InvalidValueException(name, newValue,
                    InvalidValueException.REASON_INVALID_VALUE, allowableValues
                            .toString());
        }
        Double newDouble = new Double((double) newInt);
        if (!allowableValues.isValidValue(newDouble)) 
            throw new InvalidValueException(name, newValue,
                    InvalidValueException.REASON_OUT_OF_RANGE, allowableValues
                            .toString());
    }

    protected void setValueInOve() throws IMANException {
        Object newValue = getValue();
        // A null value unsets the entry instead of writing a number.
        if (newValue == null) {
            variantService.sosUnsetEntry(oveSos, oveOptionTag, null);
            return;
        }
        // The setting passed is 7 when the owning option set's doFixNotSet() is true, otherwise 4.
        int setting = owningSos.doFixNotSet() ? 7
                : 4;
        variantService.sosSetEntryInt(oveSos, oveOptionTag, null,
                ((Integer) newValue).intValue(), setting);
    }
}

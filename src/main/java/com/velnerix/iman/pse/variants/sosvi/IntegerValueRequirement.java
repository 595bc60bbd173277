/*
 * Holds a numeric requirement for an integer option, taking its allowed values from integerInit()
 * and its remaining behaviour from the inherited numeric requirement. The constructor turns the
 * inherited starting value into the requirement, clears that value and shows the resulting text in
 * the text field. refreshValueFromOve() and setSingleValueRequirementInOve() move a single integer
 * between this requirement and the option set.
 */
package com.velnerix.iman.pse.variants.sosvi;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANVariantService;
import com.velnerix.iman.kernel.VariantItemSearch;

class IntegerValueRequirement extends NumericValueRequirement {
    IntegerValueRequirement(IMANVariantService service,
            IMANComponentBOMLine bomLine, IMANComponent sos,
            int oveOptionTag, VariantItemRequirement owningVir)
            throws IMANException {
        super(service, bomLine, sos, oveOptionTag, owningVir);
        allowableValues = integerInit();
        // A starting value the requirement rejects surfaces as IMANException; the value is then
        // cleared so it serves only as the initial requirement.
        try {
            setRequirement(value);
        } catch (InvalidValueException inex) {
            throw new IMANException(inex);
        }
        value = null;
        textField.setText(getValueRequirementText());
    }

    boolean refreshValueFromOve() throws IMANException {
        IMANVariantService.SosEntryValue newValue = variantService
                .sosAskEntryInt(oveSos, oveOptionTag, null);
        Integer displedValue = newValue.howSet == 0 ? null
                : new Integer(newValue.intValue);
        // No entry gives an empty requirement, otherwise one holding just that number, e.g. 5
        // becomes 5.0; a change is reported when it differs from the previous requirement by
        // equals().
        AllowableNumericValues newReq 
                = displedValue == null ? new AllowableNumericValues()
                        : new AllowableNumericValues(displedValue.doubleValue());
        boolean optionChanged = !newReq.equals(requiredValues);
        requiredValues = newReq;
        return optionChanged;
    }

   void setSingleValueRequirementInOve() throws NotSingleValueException,
            IMANException {
        int required = ((Number) getSingleValueRequirement()).intValue();
        variantService.sosSetEntryInt(oveSos, oveOptionTag, null, required,
                8);
    }

    VariantItemSearch.Criterion[] getSearchCriteria() throws IMANException {
        return getSearchCriteria(VariantItemSearch.Criterion.ValueType.INT);
    }

    void setViValueFromString(String v) {
        // Text that is not an integer throws NumberFormatException here.
        value = v == null ? null : new Integer(v);
    }

    public Object getSingleValueRequirement() throws NotSingleValueException {
        // The requirement's text must parse as one integer; any text Integer cannot parse, such as
        // an empty or decimal string, becomes NotSingleValueException.
        try {
            return new Integer(requiredValues.toString());
        } catch (Exception ex) {
            throw new NotSingleValueException();
        }
    }
}

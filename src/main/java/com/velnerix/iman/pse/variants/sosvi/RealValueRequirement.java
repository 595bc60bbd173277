/*
 * Real-number form of a numeric value requirement: it reads and writes double SOS entries through
 * the variant service and keeps the required values as an AllowableNumericValues.
 */
package com.velnerix.iman.pse.variants.sosvi;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANVariantService;
import com.velnerix.iman.kernel.VariantItemSearch;

class RealValueRequirement extends NumericValueRequirement {
   RealValueRequirement(IMANVariantService oveService, IMANComponentBOMLine bomLine,
                        IMANComponent optionObject, int optionNum,
                        VariantItemRequirement requirement) throws IMANException {
      super(oveService, bomLine, optionObject, optionNum, requirement);

      this.allowableValues = realInit();

      // An InvalidValueException from the inherited value is rethrown wrapped in IMANException,
      // the only exception this constructor declares.
      try {
         setRequirement(value);
      } catch (InvalidValueException ve) {
         throw new IMANException(ve);
      }

      // Initialize the GUI
      value = null;
      textField.setText(getValueRequirementText());
   }

   boolean refreshValueFromOve() throws IMANException {
      IMANVariantService.SosEntryValue value = variantService.sosAskEntryDouble(oveSos, oveOptionTag, null);
      // howSet 0 means the entry is not set
      Double dValue = (value.howSet == 0) ? null : new Double(value.doubleValue);

      // An unset entry becomes an empty value set, a set entry a set holding just that double; the
      // result tells whether this differs from the previous requiredValues, e.g. 2.5 replacing an
      // unset entry returns true.
      AllowableNumericValues newValues =
         (dValue == null) ? new AllowableNumericValues()
                            : new AllowableNumericValues(dValue.doubleValue());
      boolean changed = !newValues.equals(requiredValues);
      requiredValues = newValues;
      return changed;
   }

   void setSingleValueRequirementInOve()
           throws NotSingleValueException, IMANException {
      double value = ((Number)getSingleValueRequirement()).doubleValue();
      variantService.sosSetEntryDouble(oveSos, oveOptionTag, null, value, 8);
   }

   VariantItemSearch.Criterion[] getSearchCriteria() throws IMANException {
      return getSearchCriteria(VariantItemSearch.Criterion.ValueType.REAL);
   }

   void setViValueFromString(String valueStr) {
      // A null string clears the value; text that Double cannot parse throws
      // NumberFormatException, while "1.25" stores 1.25.
      value = (valueStr == null) ? null : new Double(valueStr);
   }
}

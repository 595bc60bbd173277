package com.velnerix.iman.pse.variants.sosvi;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANVariantService;

/**
 * Free-form selection of a real-number option: it keeps its value as a Double, checks candidates
 * against the allowed numeric values, and sets or unsets the double SOS entry through the variant
 * service.
 */
class RealValueSelection extends FreeformValueSelection {
   /**
    * Initialized only after the superclass constructor returns, so it is ready by the setValue
    * call in this constructor.
    */
   private AllowableNumericValues allowableValues = realInit();

   RealValueSelection(IMANVariantService variantService, IMANComponentBOMLine componentBOMLine,
                      IMANComponent optionObject, int optionNum,
                      SelectedOptionSet optionSet)
           throws InvalidValueException, IMANException {
      super(variantService, componentBOMLine, optionObject, optionNum, optionSet);

      // Validate the retrieved value from the OVE
      setValue(value, true);
   }

   public Object getValue() {
      // Converts through the string form, so a stored String or Double both come back as a new
      // Double.
      return (value == null) ? null : new Double(value.toString());
   }

   void refresh() throws IMANException {
      // Takes the value as the service reports it, without running validateValue.
      IMANVariantService.SosEntryValue value = variantService.sosAskEntryDouble(oveSos, oveOptionTag, null);
      // howSet 0 means the entry is not set
      this.value = (value.howSet == 0) ? null : new Double(value.doubleValue);
   }

   protected void validateValue(Object value) throws InvalidValueException {
      // Null always passes; non-numeric text fails with code 0 and a number outside
      // allowableValues with code 1, each carrying the allowed values as text.
      if (value == null) {
         return;
      }

      Double dValue;

      try {
         dValue = new Double(value.toString());
      } catch (NumberFormatException nfe) {
         throw new InvalidValueException(name, value,
                                         0,
                                         allowableValues.toString());
      }

      if (!allowableValues.isValidValue(dValue)) {
         throw new InvalidValueException(name, value,
                                         1,
                                         allowableValues.toString());
      }
   }

   protected void setValueInOve() throws IMANException {
      if (getValue() == null) {
         variantService.sosUnsetEntry(oveSos, oveOptionTag, null);
      }
      else {
         // The set mode depends only on the owning SOS's doFixNotSet answer.
         int setMode =
            owningSos.doFixNotSet() ? 7
                                    : 4;
         variantService.sosSetEntryDouble(oveSos, oveOptionTag, null, (Double)getValue(),setMode);
      }
   }
}

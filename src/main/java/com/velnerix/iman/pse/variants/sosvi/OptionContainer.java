/*
 * Keeps the option list of one BOM line with the SOS component and SOS entries fetched for it,
 * plus a flag choosing between all options and only the public ones. initialize stores the line
 * and service, clears the options and turns the filter on. The options then arrive through
 * setOptions, which must happen before hasPrivateOptions or getPublicOptions, since both loop over
 * the array.
 */
package com.velnerix.iman.pse.variants.sosvi;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANVariantService;

import java.util.ArrayList;

/**
 * Holds the module options of a BOM line together with its SOS data,
 * and can filter out the private options.
 */
class OptionContainer {
   /**
    * Null after initialize until setOptions is called.
    */
   private ModuleOption[] options;
   private boolean        filterOutPrivate;
   private IMANComponentBOMLine bomLine;
   private IMANVariantService variantService;
   private IMANComponent sosComponent;
   private IMANVariantService.SosEntry[] sosEntries;
   
   boolean showOnlyPublic() {
      return filterOutPrivate;
   }

   void setShowOnlyPublic(boolean filterOutPrivate) {
      this.filterOutPrivate = filterOutPrivate;
   }

   /**
    * True as soon as any option is not public; an empty array gives false.
    */
   boolean hasPrivateOptions() {
      for (int i = 0; i < options.length; i++) {
         if (!options[i].isPublic()) {
            return true;
         }
      }
      return false;
   }

   /**
    * Creates a new OptionContainer object.
    *
    * @throws IMANException Thrown if problem occurs polling OVE.
    */
   protected OptionContainer(IMANComponentBOMLine bomLine, IMANVariantService variantService
           ) throws IMANException {
      initialize(bomLine, variantService);
   }

   /**
    * Creates a new OptionContainer object.
    */
   protected OptionContainer() {
   }

   /**
    * Returns public options
    */
   protected ModuleOption[] getPublicOptions() {
      ArrayList list = new ArrayList();

      for (int i = 0; i < options.length; i++) {
         if (options[i].isPublic()) {
            list.add(options[i]);
         }
      }

      // Copies the public options in their original order into a new array, e.g. three options
      // with one public give a one-element array, and none public give length zero.
      ModuleOption options[] = new ModuleOption[list.size()];
      for (int i = 0; i < options.length; i++) {
         options[i] = (ModuleOption)list.get(i);
      }
      return options;
   }

   /**
    * Returns filtered options
    */
   protected ModuleOption[] getFilteredOptions() {
      // Filtering yields a freshly built array; otherwise callers get the stored array itself.
      return filterOutPrivate ? getPublicOptions() : options;
   }

   /**
    * Returns options
    */
   protected ModuleOption[] getAllOptions() {
      return options;
   }

   protected void setOptions(ModuleOption[] options) {
      this.options = options;
   }
   
   protected IMANComponentBOMLine getBomLine() {
      return bomLine;
   }
   
   protected IMANVariantService getVariantService() {
      return variantService;
   }
   
   protected IMANComponent getSosComponent() {
      return sosComponent;
   }
   
   protected IMANVariantService.SosEntry[] getSosEntries() {
      return sosEntries;
   }
   
   protected void initialize(IMANComponentBOMLine bomLine, IMANVariantService variantService) throws IMANException {
      this.bomLine = bomLine;
      this.variantService = variantService;
      this.options = null;
      // Every initialize starts with private options hidden.
      setShowOnlyPublic(true);
      
      // Variant Data Polling
      this.sosComponent = variantService.getSos(bomLine);
      // Needs the SOS component fetched on the line above, so these calls keep this order; if
      // either throws, bomLine and variantService are already replaced.
      this.sosEntries = variantService.getSosEntries(sosComponent);
   }

}

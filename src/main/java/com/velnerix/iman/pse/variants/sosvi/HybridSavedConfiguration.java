/*
 * Builds a saved configuration's list of option values from its stored configuration data, taking
 * name and description from the saved object. It works on copy() of the BOM window's variant rule
 * and builds a variant config from that rule and the line's SOS. It reads the stored configuration
 * into that config only when the rule has options. Each stored option value is converted into a
 * typed value, and the copied rule is destroyed at the end.
 */
package com.velnerix.iman.pse.variants.sosvi;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentVariantRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANVariantService;

public class HybridSavedConfiguration extends SavedConfiguration {
    
    HybridSavedConfiguration(IMANVariantService service,
            IMANComponentBOMLine bomLine, IMANComponent savedConfig)
            throws IMANException {
        this.savedConfigComponent = savedConfig;
        name = savedConfig.getStringProperty("object_name");
        description = savedConfig.getStringProperty("object_desc");

        IMANComponentBOMWindow bomWindow = bomLine.window();
        IMANComponentVariantRule oldRule = bomWindow.askVariantRule();
        IMANComponentVariantRule rule = oldRule.copy();
        IMANComponent sos = service.getSos(bomLine);
        IMANComponent vc = service.createVariantConfig(rule,
                new IMANComponent[]{sos});
        IMANVariantService.StoredOptionValue[] values = service.askStoredConfiguration(savedConfig);
        // The stored values were fetched before this check, so they are collected even when the
        // rule has no options and nothing is read into the config.
        if (rule.askOptions().length > 0) 
            service.readStoredConfiguration(savedConfig, vc);
        
        optionsAndValues = new OptionAndValue[values.length];
        for (int i = 0; i < values.length; i++) {
            IMANVariantService.StoredOptionValue sov = values[i];
            Object genuineValue = null;
            if (sov.optionType == 1) {
                // stored value is text; convert it according to its value type
                switch (sov.valueType) {
                case 1:
                    // Only the text "1" gives TRUE; any other text, such as "0" or "yes", gives
                    // FALSE.
                    genuineValue = sov.value.equals("1") 
                            ? Boolean.TRUE : Boolean.FALSE;
                    break;
                case 2:
                    // Text that is not a valid number throws NumberFormatException from the
                    // constructor.
                    genuineValue = new Integer(sov.value);
                    break;
                case 3:
                    genuineValue = new Double(sov.value);
                    break;
                case 4:
                    genuineValue = sov.value;
                    break;
                // An unknown value type leaves the value null.
                default:
                    break;
                }
            } else {
                // Other option types take the value the rule holds for the option rather than the
                // stored text.
                IMANComponentVariantRule.OptionValueData ovd = rule.askOptionValue(sov.option);
                genuineValue = ovd.value;
            }
            // Descriptions are left empty for every entry built here.
            optionsAndValues[i] = new OptionAndValue(sov.option, "",
                    sov.item, sov.optionType, sov.howSet, genuineValue);
        }
        
        rule.destroy();
    }
}

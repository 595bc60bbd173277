/*
 * Builds a saved configuration's option list by applying the saved object to copy() of the BOM
 * window's variant rule and reading back every option that rule then has. Each entry records the
 * option name, its description, the item_id of its owning item, option type 2, and the rule's
 * howSet value and value for that option.
 */
package com.velnerix.iman.pse.variants.sosvi;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentVariantOption;
import com.velnerix.iman.kernel.IMANComponentVariantOptionType;
import com.velnerix.iman.kernel.IMANComponentVariantRule;
import com.velnerix.iman.kernel.IMANException;

public class LegacySavedConfiguration extends SavedConfiguration {

    LegacySavedConfiguration(IMANComponentBOMWindow bomWindow,
            IMANComponent savedConfig) throws IMANException {
        this.savedConfigComponent = savedConfig;
        name = savedConfig.getStringProperty("object_name");
        description = savedConfig.getStringProperty("object_desc");
        
        IMANComponentVariantRule oldRule = bomWindow.askVariantRule();
        IMANComponentVariantRule rule = oldRule.copy();
        // Options and values are read after the saved configuration is applied, so the entries
        // reflect it.
        rule.applyFullVRule(savedConfig);
        IMANComponentVariantRule.OptionAndRev[] options = rule.askOptions();
        optionsAndValues = new OptionAndValue[options.length];
        for (int i = 0; i < options.length; i++) {
            IMANComponentVariantOption opt = options[i].option;
            IMANComponentVariantOptionType.OptionData optionData = opt
                    .askOptionData();
            String optionItemId = optionData.owningItem
                    .getStringProperty("item_id");
            IMANComponentVariantRule.OptionValueData ovd = 
                rule.askOptionValue(opt);
            optionsAndValues[i] = new OptionAndValue(opt.askName(),
                    optionData.description, optionItemId,
                    2, ovd.howSetValue,
                    ovd.value);

        }
    }
}

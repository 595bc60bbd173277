package com.velnerix.iman.types;

import static org.junit.Assert.*;

import com.velnerix.iman.plmxmlexportimportadministration.PlmxmlExportImportAdministrationApplicationPanel;
import com.velnerix.util.Registry;

import org.junit.Test;

/**
 * Selecting a category in the types tree, or a rule kind in the PLM XML administration tree, builds
 * the panel its "&lt;category&gt;.PANEL" entry names with the application panel as the only
 * argument; a category without such a panel leaves the detail area empty.
 */
public class TypeCategoryPanelTest
{
    private static void assertEveryCategoryHasItsPanel(String bundle, String optionsKey, Class appPanel) throws Exception
    {
        Registry r = Registry.getRegistry(bundle);
        String[] categories = r.getStringArray(optionsKey);
        assertNotNull(optionsKey, categories);
        for (int i = 0; i < categories.length; i++)
        {
            String className = r.getString(categories[i] + ".PANEL", null);
            assertNotNull(categories[i] + ".PANEL", className);
            Class panel = Class.forName(className);
            assertNotNull(className, panel.getConstructor(new Class[] { appPanel }));
        }
    }

    @Test
    public void everyTypeCategoryAndRuleKindBuildsItsPanel() throws Exception
    {
        assertEveryCategoryHasItsPanel("com.velnerix.iman.types.types", "type.OPTIONS", TypesApplicationPanel.class);
        assertEveryCategoryHasItsPanel("com.velnerix.iman.plmxmlexportimportadministration.plmxmlexportimportadministration",
                "pieRule.OPTIONS", PlmxmlExportImportAdministrationApplicationPanel.class);
    }
}

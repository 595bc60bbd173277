package com.velnerix.iman.plmxmlexportimportadministration;

import com.velnerix.aif.AIFUIApplicationMenuBar;
import com.velnerix.aif.AbstractAIFUIApplication;

/**
 * <B>
 * PlmxmlExportImportAdministrationApplicationMenuBar is the class responsible 
 * for creating menus in the Plmxml Export Import Administration Application.
 *
 */

public class PlmxmlExportImportAdministrationApplicationMenuBar extends AIFUIApplicationMenuBar
{

    /**
     * PlmxmlExportImportAdministrationApplicationMenuBar constructor class.
     *
     * @param   app   the AbstractAIFUIApplication which controls this menu bar.
     */
    public PlmxmlExportImportAdministrationApplicationMenuBar(AbstractAIFUIApplication app)
    {
        // Adds nothing beyond what the base menu bar builds for this application.
        super(app);
    }
}

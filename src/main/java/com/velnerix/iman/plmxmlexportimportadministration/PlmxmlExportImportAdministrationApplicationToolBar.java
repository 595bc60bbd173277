package com.velnerix.iman.plmxmlexportimportadministration;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.AbstractAIFUIApplicationToolBar;

/**
 * <B>
 * PlmxmlExportImportAdministrationApplicationToolBar is the class responsible 
 * for creating the toolbar for the Plmxml Export Import Administration Application
 *
 */

public class PlmxmlExportImportAdministrationApplicationToolBar extends AbstractAIFUIApplicationToolBar
{
    public PlmxmlExportImportAdministrationApplicationToolBar(AbstractAIFUIApplication app)
    {
        super(app);
        // The only button added here is the one for the "exitAction" key.
        addToolBarButton("exitAction");
    }
}

/*
 * Application class that takes its panel from the base class and hands display setup and
 * initialization to that panel. On a session change the base class handles the event first, and
 * then the panel is initialized again.
 */
package com.velnerix.iman.plmxmlexportimportadministration;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.iman.common.AbstractIMANAdminApplication;
import com.velnerix.iman.kernel.SessionChangedEvent;

/**
 * <B>
 * PlmxmlExportImportAdministrationApplication is the application class of the PLMXML Export Import Administration Application.
 *
 */

public class PlmxmlExportImportAdministrationApplication extends AbstractIMANAdminApplication
{
    private PlmxmlExportImportAdministrationApplicationPanel PIEAppPanel;

    public PlmxmlExportImportAdministrationApplication(AIFDesktop desktop)
	throws Exception
    {
	super(desktop);
	// The cast requires the base class to return a panel of this application's type.
	this.PIEAppPanel = (PlmxmlExportImportAdministrationApplicationPanel)getApplicationPanel();
    }

    public void initializeDisplay()
    {
       	this.PIEAppPanel.initializeDisplay();
    }
   
    public void initialize()
    {
	this.PIEAppPanel.initialize();
    }

    public void sessionChanged(SessionChangedEvent event)
    {
	super.sessionChanged(event);
    	this.initialize();
    }
}

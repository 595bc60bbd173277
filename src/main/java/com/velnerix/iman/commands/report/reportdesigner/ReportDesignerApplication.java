package com.velnerix.iman.commands.report.reportdesigner;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.iman.common.AbstractIMANApplication;

/**
 * This class represents the Report Designer application.
 */
public class ReportDesignerApplication extends AbstractIMANApplication
{

    /**
     * Set in the constructor from the base application's panel; initializeDisplay relies on it
     * being non-null.
     */
    protected ReportDesignerApplicationPanel	panel;

    /**
     * The ReportDesignerApplication constructor. 
     *
     * @param owningAIFDesktop The AIFDesktop on which this application will be added.
     * @exception Exception - if the report designer application cannot be initialized
     */
    public ReportDesignerApplication(AIFDesktop owningAIFDesktop)
        throws Exception
    {
        super(owningAIFDesktop);

        //  Keep a reference to the application panel
        panel = (ReportDesignerApplicationPanel) getApplicationPanel();
    }

    /**
     * Your application must implement the following method as a
     * part of starting the UI.
     * This method will perform any user interface initialization steps needed by
     * your application. It is called automatically when the UI is created.
     */
    public void initializeDisplay()
    {
        // All display setup is delegated to the panel.
        panel.initializeDisplay();
    }

}

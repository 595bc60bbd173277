/*
 * Runs the trace report command, choosing an internal or an external report from the action name.
 * The command is built with the parent frame, the application and the report type string, then
 * executed modally. Failures are posted in a message box.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * Action for running the trace report.
 *
 */

public class TraceReportAction extends AbstractAIFAction
{
	AIFDesktop desktop = null;
    public TraceReportAction(AbstractAIFApplication app, Frame f, String actionName)
    {
        super(app,f,actionName);
        desktop = (AIFDesktop)f;
    }

    public TraceReportAction(AbstractAIFUIApplication app, String actionName)
    {
        super(app,actionName);
    }

    public void run()
    {
        try
        {
            String commandKey = getCommandKey();
			String reportType;
			// Only the exact name internalTraceRptAction selects Internal, and every other action
			// name yields External.
			if (actionName.equals("internalTraceRptAction"))
				reportType = "Internal";
			else
				reportType = "External";
			AbstractAIFCommand command = (AbstractAIFCommand)registry.newInstanceFor ( commandKey,
				new Object[]{
					parent,
					application,
					reportType
				});

			command.executeModal ();
        }
        catch ( Exception e )
        {
            MessageBox.post(parent,e);

        }

    }

}

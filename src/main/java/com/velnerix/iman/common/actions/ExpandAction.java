/*
 * Expands the selected objects through the registered command, telling it whether to expand below
 * them, and records the operation in a system-monitor record when logging is enabled. Unlike
 * deletion, the monitor setup has its own try that swallows failures, so expansion runs even when
 * monitoring cannot start. The selection is used only to reject an empty one and to build the log
 * text. The command itself receives the application and the expand-below flag.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANSystemMonitorService;
import com.velnerix.iman.kernel.SystemMonitorInfo;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
* An action that is used to perform expand operations on the selected
* objects.
*
* <p>
* When the action name is <b>expandBelowAction</b> the command is told
* to expand below the objects specified.
*/
public class ExpandAction extends AbstractAIFAction
{
    /**
    * Constructor
    */
    public ExpandAction(AbstractAIFUIApplication application, String actionName)
    {
        super(application, actionName);
    }


    /**
    * Constructor
    */
    public ExpandAction(AbstractAIFApplication application, Frame parent,
                        String actionName)
    {
        super(application, parent, actionName);
    }

    /**
     * Executes this action's command on the selected contexts.
     */
    public void run()
    {
        // Server id passed to is_enabled, start and every stop call of this action.
        int SystemMonitorServer = 14;
        boolean ll_isLogged = false;
        SystemMonitorInfo logInfo = new SystemMonitorInfo();
        IMANSystemMonitorService utilService = new IMANSystemMonitorService();

        // Get a handle on the session
        IMANSession session = (IMANSession) application.getSession();

        // Initialize the util service based on the kind of session
        try
        {
            utilService = session.getIMANSystemMonitorService();
            ll_isLogged = utilService.is_enabled(SystemMonitorServer);

            if (ll_isLogged)
                logInfo = utilService.start(SystemMonitorServer);
        }
        catch (Exception exc)
        {
        }

        AIFComponentContext[] componentContexts = null;
        // Passed to the command as a boxed Boolean; only the name "expandBelowAction" turns it on.
        Boolean expandBelow = Boolean.FALSE;
        try
        {

            if (actionName.equals("expandBelowAction"))
            {
                expandBelow = Boolean.TRUE;
            }

            // These contexts are not passed to the command; they serve only the empty check and
            // the log entry.
            componentContexts = application.getTargetContexts();
            if (componentContexts == null || componentContexts.length == 0)
            {
                // The title key, not its translated text, is later stored as the monitor string.
                String titleResource;
                if(expandBelow.booleanValue())
                {
                    titleResource = "expandBelowNoSelection.TITLE";
                }
                else
                {
                    titleResource = "expandNoSelection.TITLE";
                }
                MessageBox messageBox = new MessageBox(parent, 
                     registry.getString("noObjectsSelected"), 
                     registry.getString(titleResource), MessageBox.WARNING);
                messageBox.setModal(true);         
                messageBox.setVisible(true);

                if (ll_isLogged)
                {
                    // Metric 0 and the status passed to stop are both 1 for the empty-selection
                    // exit.
                    logInfo.getMetricvalues()[0].numericid32(1);
                    logInfo.getString32().string_value(titleResource.getBytes());
                    try
                    {
                        utilService.stop(SystemMonitorServer, logInfo.getHandle(), 1, logInfo.getInfosize(),
                                                     logInfo.getMetriccount(), logInfo.getMetrictypes(), logInfo.getString32(),
                                                     logInfo.getMetricvalues());
                    }
                    catch (Exception exc)
                    {
                    }
                }
                return;
            }

            String commandKey = getCommandKey();
            // With no command registered, run returns without closing an open monitor record.
            if (commandKey == null)
            {
                return;
            }
            // The command is built with (application, expandBelow) and reads the selection itself.
            AbstractAIFCommand command = (AbstractAIFCommand)registry.newInstanceFor(
            commandKey, new Object[]{application, expandBelow});

            if (command != null)
            {
                command.executeModal();
            }
            if (componentContexts != null && ll_isLogged)
            {
                // Builds "text | type" for the first context and ", text|type" for each later one;
                // contexts A of type X and B of type Y give "A | X, B|Y".
                String comp_str = componentContexts[0].toString() + " | " +
                                       componentContexts[0].getComponent().getType();
                for (int i=1; i<componentContexts.length ; i++)
                    comp_str = comp_str.concat(", ".concat(componentContexts[i].toString() + "|" +
                                                componentContexts[i].getComponent().getType()));

                logInfo.getMetricvalues()[0].numericid32(0);

                // The logged count is the first component's child count, not the number of
                // selected objects.
                int counter = componentContexts[0].getComponent().getChildrenCount();
                logInfo.getMetricvalues()[1].counter32(counter);

                logInfo.getString32().string_value(comp_str.getBytes());
                // Failure to close the record is swallowed so that a finished expansion is not
                // reported as an error.
                try
                {
                    utilService.stop(SystemMonitorServer, logInfo.getHandle(), 0, logInfo.getInfosize(),
                                                 logInfo.getMetriccount(), logInfo.getMetrictypes(), logInfo.getString32(),
                                                 logInfo.getMetricvalues());
                }
                catch (Exception exc)
                {
                }
            }
        }
        catch(Exception exception)
        {
            MessageBox messageBox = new MessageBox(parent, exception);
            messageBox.setModal(true);         
            messageBox.setVisible(true);
             if (ll_isLogged)
            {
                // The exception's hash code is logged as metric 0 with status 1.
                logInfo.getMetricvalues()[0].numericid32(exception.hashCode());

                try
                {
                    utilService.stop(SystemMonitorServer, logInfo.getHandle(), 1, logInfo.getInfosize(),
                                                 logInfo.getMetriccount(), logInfo.getMetrictypes(), logInfo.getString32(),
                                                 logInfo.getMetricvalues());
                }
                catch (Exception exc)
                {
                }
            }

        }
    }
}

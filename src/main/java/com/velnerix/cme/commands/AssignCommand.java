/*
 * Builds an AssignOperation from the application, the target task contexts and the source resource
 * contexts, and queues it on the application's session instead of setting a runnable. Any
 * exception from building or queuing is shown in a message box rather than leaving the
 * constructor.
 */
package com.velnerix.cme.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.cme.operations.AssignOperation;
import com.velnerix.util.MessageBox;

public class AssignCommand extends AbstractAIFCommand
{
    public AssignCommand(AbstractAIFUIApplication app,
                         AIFComponentContext[] targetTasks,
                         AIFComponentContext[] sourceResources)
    {
        try
        {
            AssignOperation operation = new AssignOperation(app, targetTasks, sourceResources);

            app.getSession().queueOperation(operation);
        }
        catch(Exception ex)
        {
            MessageBox.post(ex);
        }
    }

    /**
     * Same path as above, with the template UID and template item ID strings passed through to
     * AssignOperation.
     */
    public AssignCommand(AbstractAIFUIApplication app,
                         AIFComponentContext[] targetTasks,
                         AIFComponentContext[] sourceResources,
                         String templateUIDString,
                         String templateItemIDString)
    {
        try
        {
            AssignOperation operation = new AssignOperation(app, targetTasks, sourceResources,
                                                            templateUIDString, templateItemIDString);

            app.getSession().queueOperation(operation);
        }
        catch(Exception ex)
        {
            MessageBox.post(ex);
        }
    }
}

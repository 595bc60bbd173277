/*
 * Expands the application's current selection, one level or everything below it, as a session
 * operation. It picks the matching status message from the registry, shows it on the session, and
 * calls either expandBelow or expand on the application. It then puts the session back into its
 * ready status.
 */
package com.velnerix.iman.commands.expand;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.util.Registry;

public class ExpandOperation extends AbstractAIFOperation
{
    private AbstractAIFUIApplication application;
    private boolean bExpandBelow;

    /**
     * Create a new operation instance.
     */
    public ExpandOperation(AbstractAIFUIApplication application, boolean bExpandBelow)
    {
        this.application = application;
        this.bExpandBelow = bExpandBelow;
    }

    /**
     * Processing that does the actual work of the operation.
     */
    public void executeOperation() throws Exception
    {
        Registry reg = Registry.getRegistry(this);

        String statusText;
        if (bExpandBelow)
        {
            statusText = reg.getString("expandBelowStatus.MSG");
        }
        else
        {
            statusText = reg.getString("expandStatus.MSG");
        }

        AbstractAIFSession session = application.getSession();

        session.setStatus(statusText);

        if (bExpandBelow)
        {
            application.expandBelow();
        }
        else
        {
            application.expand();
        }

        // Reached only when the expand call returns normally. An exception from it propagates and
        // leaves the expand status text showing.
        session.setReadyStatus();
    }
}

/*
 * Runs the command registered under this action's command key modally, passing the parent frame
 * and the application, and posts any exception in a message box.
 */
package com.velnerix.iman.caese.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.util.MessageBox;

public class BatchMeshAction extends AbstractAIFAction
{
    /**
     * Passed to the command as its second constructor argument.
     */
    private CAESEApplication theApp;

    public BatchMeshAction(CAESEApplication app, String name)
    {
        super(app, name);
        theApp = app;
    }

    public void run()
    {
        try
        {
            ((AbstractAIFCommand) registry.newInstanceFor(getCommandKey(),
                    new Object[]
                    { parent, theApp })).executeModal();
        } catch (Exception e)
        {
            MessageBox.post(e);
        }
    }
}

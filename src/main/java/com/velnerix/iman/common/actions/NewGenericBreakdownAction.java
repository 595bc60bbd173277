/*
 * Builds the command registered under this action's command key and runs it modally, posting any
 * failure in a message box over the parent frame.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

public class NewGenericBreakdownAction extends AbstractAIFAction
{
    public NewGenericBreakdownAction(AbstractAIFApplication app,
        Frame parent, String name)
    {
        super(app, parent, name);
    }

    public NewGenericBreakdownAction(AbstractAIFUIApplication app,
        String name)
    {
        super(app, name);
    }

    public void run()
    {
        AbstractAIFCommand command;
        try
        {
            String commandId = getCommandKey();
            // The command receives the parent frame and the whole application rather than the
            // selected components.
            command = (AbstractAIFCommand) registry.newInstanceFor(
                commandId, new Object[] { parent, application });
            command.executeModal();
        }
        catch (Exception ex)
        {
            MessageBox.post(parent, ex);
        }
    }
}

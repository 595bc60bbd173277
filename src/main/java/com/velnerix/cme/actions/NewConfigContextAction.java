package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * This is a class containing the action to be run for creating a new
 * configuration context.
 */
public class NewConfigContextAction extends AbstractAIFAction
{
    /**
     * Construction
     *
     * @param application The AbstractAIFApplication to be associated with this
     * this command.
     * @param parent The parent frame to receive any dialogs brought up by this
     * command.
     * @param actionName The command key associated with this command.
     */
    public NewConfigContextAction(AbstractAIFApplication application,
                          Frame parent,
                          String actionName)
    {
        super(application, parent, actionName);
    }

    /**
     * Construction
     *
     * @param application The AbstractAIFUIApplication to be associated with
     * this this command.
     * @param actionName The command key associated with this command.
     */
    public NewConfigContextAction(AbstractAIFUIApplication application,
                          String actionName)
    {
        super(application, actionName);
    }

    /**
     * This is the run method which will be called when this action is selected.
     */
    public void run()
    {
        try
        {
            // The class registered under this action's command key is built from (parent,
            // application); the current selection is not read here.
            String classKey = this.getCommandKey();
            AbstractAIFCommand createSCCommand = (AbstractAIFCommand)
                                          (registry.newInstanceFor(classKey,
                                                                   new Object[] {parent, application}));
            // The new command is run modally straight after it is created.
            createSCCommand.executeModal();
        }
        catch (Exception e)
        {
            // Failures in creating or running the command are posted to the user rather than
            // rethrown.
            MessageBox.post(this.parent, e);
        }
    }
}

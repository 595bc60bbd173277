package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * This is a class containing the action to be run for creating a new
 * application group.
 */
public class NewAppGroupAction extends AbstractAIFAction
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
    public NewAppGroupAction(AbstractAIFApplication application,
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
    public NewAppGroupAction(AbstractAIFUIApplication application,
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
            // With no selection the action returns without creating a command or telling the user.
            AIFComponentContext[] cx = application.getTargetContexts();
            if (cx == null || cx.length == 0)
                return;
            String classKey = this.getCommandKey();
            // Only the first target is used, and a selection that is not an IMANComponent is
            // ignored without a message.
            InterfaceAIFComponent comp = cx[0].getComponent();
            if(comp instanceof IMANComponent)
            {
                // The registered command takes three arguments: parent frame, selected component,
                // and a null third slot.
                Object[] args = new Object[3];
                args[0] = parent;
                args[1] = comp;
                args[2] = null;
                AbstractAIFCommand createMECommand = (AbstractAIFCommand)
                                              (registry.newInstanceFor(classKey, args));
                createMECommand.executeModal();
            }
        }
        catch (Exception e)
        {
            // Any failure in creating or running the command is shown in a modal dialog on the
            // parent frame.
            MessageBox dlg = new MessageBox(this.parent, e);
            dlg.setModal(true);
            dlg.setVisible(true);
        }
    }
}

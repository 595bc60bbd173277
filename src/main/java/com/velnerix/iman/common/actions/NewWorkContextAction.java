package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * This action executes the New Work Context command in the file menu.
 *
 */
public class NewWorkContextAction extends AbstractAIFAction
{
    /**
     * Create a new work context action.
     *
     * @param app the active application
     * @param parent the parent frame
     * @param name the menu item name
     */
    public NewWorkContextAction(AbstractAIFApplication app, Frame parent,
        String name)
    {
        super(app, parent, name);
    }

    /**
     * Create a new work context action.
     *
     * @param app the active application
     * @param name the menu item name
     */
    public NewWorkContextAction(AbstractAIFUIApplication app, String name)
    {
        super(app, name);
    }

    /**
     * Run the action.
     *
     */
    public void run()
    {
        try
        {
            // A null array means there are no targets; the command then receives the session.
            InterfaceAIFComponent[] components = 
                application.getTargetComponents();

            AbstractAIFCommand command;
            String commandId = getCommandKey();
            // The registered command must accept both argument lists, {parent, session} and
            // {parent, components}.
            if (components == null)
            {
                // The cast requires an IMANSession; a mismatch is caught and posted below.
                command = (AbstractAIFCommand) registry.newInstanceFor(
                        commandId, new Object[]
                        { parent, ((IMANSession)application.getSession()) });
            }
            else
            {
                command = (AbstractAIFCommand) registry.newInstanceFor(
                        commandId, new Object[] { parent, components });
            }

            command.executeModal();
        }
        catch (Exception exception)
        {
            // Failures are posted with parent as the owner and are not rethrown.
            MessageBox.post(parent, exception) ;
        }
    }
}

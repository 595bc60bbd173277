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
 * This action executes the New GDE Link command.
 *
 */
public class NewGDELinkAction extends AbstractAIFAction
{
    /**
     * Create a new GDE link action.
     *
     * @param app the active application
     * @param parent the parent frame
     * @param name the menu item name
     */
    public NewGDELinkAction(AbstractAIFApplication app, Frame parent,
        String name)
    {
        super(app, parent, name);
    }

    /**
     * Create a new GDE link action.
     *
     * @param app the active application
     * @param name the menu item name
     */
    public NewGDELinkAction(AbstractAIFUIApplication app, String name)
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
            // A null array means there are no targets, and the session is passed instead.
            InterfaceAIFComponent[] components = 
                application.getTargetComponents();

            AbstractAIFCommand command;
            String commandId = getCommandKey();

            // The registered command must accept both argument lists, {parent, session} and
            // {parent, components}.
            if (components == null)
            {
                // The cast requires the session to be an IMANSession; a mismatch is caught below.
                command = (AbstractAIFCommand) registry.newInstanceFor(
                        commandId, new Object[]
                        {
                            parent, ((IMANSession)application.getSession())
                        });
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
            // Any failure is shown in a modal dialog owned by parent and is not rethrown.
            MessageBox msg = new MessageBox(parent, exception) ;
			msg.setModal(true);
			msg.setVisible(true);
        }
    }
}

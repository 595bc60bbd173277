package com.velnerix.iman.common.actions;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * This action executes the object link requirements command
 *
 */
public class NewObjectLinkRequirementsAction extends AbstractAIFAction
{
    /**
     * Set only by the three-argument constructor; it stays null when the two-argument constructor
     * is used.
     */
    AIFDesktop desktop = null;

    /**
     * Create a new object link requirements action
     *
     * @param app the active application
     * @param parent the parent frame
     * @param name the menu item name
     */
    public NewObjectLinkRequirementsAction(AbstractAIFApplication app, Frame parent,
        String name)
    {
        super(app, parent, name);
        // The cast requires parent to be an AIFDesktop; any other Frame makes this constructor
        // throw ClassCastException.
        desktop = (AIFDesktop)parent;
    }

    /**
     * Create a new object link requirements action
     *
     * @param app the active application
     * @param name the menu item name
     */
    public NewObjectLinkRequirementsAction(AbstractAIFUIApplication app, String name)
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
            InterfaceAIFComponent[] components =
                    application.getTargetComponents();

            // Unlike most actions here, no command is created without a selection and no message
            // is shown.
            if(components == null) return; // nothing selected

            String commandId = getCommandKey();
            // The third argument is passed as null, so the registered command must accept a
            // three-element argument list.
            AbstractAIFCommand command = (AbstractAIFCommand) registry.newInstanceFor(
                    commandId, new Object[]{parent, components, null});

            command.executeModal();
        }
        catch (Exception exception)
        {
            MessageBox.post(parent, exception);
        }
    }
}

package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * This action executes the New Quick Release command.
 *
 */
public class NewQuickReleaseAction extends AbstractAIFAction
{
    /**
     * Create a Quick Release action.
     *
     * @param app the active application
     * @param parent the parent frame
     * @param name the menu item name
     */
    public NewQuickReleaseAction(AbstractAIFApplication app, Frame parent,
                                String name)
    {
        super(app, parent, name);
    }

    /**
     * Create a Quick Release action.
     *
     * @param app the active application
     * @param name the menu item name
     */
    public NewQuickReleaseAction(AbstractAIFUIApplication app, String name)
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
            AbstractAIFCommand command = null;
            String commandId = getCommandKey();
            
            // The command is built from parent and the application; the selection is not passed.
            command = (AbstractAIFCommand)registry.newInstanceFor(
            commandId, new Object [] {parent, application} );
            
            // A null result from the lookup ends run quietly, without a dialog.
            if(null != command)
            {
                command.executeModal();
            }
        }
        catch (Exception exception)
        {
            // Exceptions from lookup or execution are posted as a dialog and not rethrown.
            MessageBox.post(parent, exception);
        }
    }
}

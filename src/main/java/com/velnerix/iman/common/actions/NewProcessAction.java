package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * This action executes the New Process command in the file menu.
 *
 */
public class NewProcessAction extends AbstractAIFAction
{
    /**
     * Create a new process action.
     *
     * @param app the active application
     * @param parent the parent frame
     * @param name the menu item name
     */
    public NewProcessAction(AbstractAIFApplication app, Frame parent,
        String name)
    {
        super(app, parent, name);
    }

    /**
     * Create a new process action.
     *
     * @param app the active application
     * @param name the menu item name
     */
    public NewProcessAction(AbstractAIFUIApplication app, String name)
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
            
            // The command receives parent and the application rather than the selection.
            command = (AbstractAIFCommand)registry.newInstanceFor(
            commandId, new Object [] {parent, application} );
            
            // If the lookup returns null, run ends silently with no dialog.
            if(null != command)
            {
                command.executeModal();
            }
        }
        catch (Exception exception)
        {
            // Exceptions from lookup or execution are posted as a dialog, not rethrown.
            MessageBox.post(parent, exception);
        }
    }
}

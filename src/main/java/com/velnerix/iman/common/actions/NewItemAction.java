package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * This action executes the New Item command in the file menu
 *
 */
public class NewItemAction extends AbstractAIFAction
{
    /**
     * Create a new item action.
     *
     * @param app the active application
     * @param parent the parent frame
     * @param name the menu item name
     */
    public NewItemAction(AbstractAIFApplication app, Frame parent,
        String name)
    {
        super(app, parent, name);
    }

    /**
     * Create a new item action.
     *
     * @param app the active application
     * @param name the menu item name
     */
    public NewItemAction(AbstractAIFUIApplication app, String name)
    {
        super(app, name);
    }

    /**
     * Run the action.
     *
     */
    public void run()
    {
        AbstractAIFCommand command;
        try
        {
            String commandId = getCommandKey();
            // The command gets parent and the application, not the selection, so it can run with
            // nothing selected. NewPSConnectionAction reuses this run.
            command = (AbstractAIFCommand) registry.newInstanceFor(
                commandId, new Object[] { parent, application });
            command.executeModal();
        }
        catch (Exception ex)
        {
            // Any failure is posted as a dialog and not rethrown.
            MessageBox.post(parent, ex);
        }
    }
}

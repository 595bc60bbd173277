package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.newobjectlink.NewObjectLinkCommand;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * This action sets the external application name for the link from the
 * action name and then starts an instance of the NewObjectLinkCommand.
 *
 */
public class NewObjectLinkAction extends AbstractAIFAction
{
    /**
     * Create a new object link action
     *
     * @param app the active application
     * @param parent the parent frame
     * @param name the menu item name
     */
    public NewObjectLinkAction(AbstractAIFApplication app, Frame parent,
        String name)
    {
        super(app, parent, name);
    }

    /**
     * Create a new object link action
     *
     * @param app the active application
     * @param name the menu item name
     */
    public NewObjectLinkAction(AbstractAIFUIApplication app, String name)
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
            // targets may be null; it is passed to the command unchanged.
            InterfaceAIFComponent[] targets = application.getTargetComponents();

            // This is a fixed key, not getCommandKey, so every action variant of this class runs
            // the same command.
            String commandId = "newObjLinkCommand";
            // The suffix after the prefix picks the external application; e.g.
            // "newObjLinkActionFoo" gives key "Foo". A name shorter than the prefix makes
            // substring throw, and the catch posts that exception.
            String extAppId = actionName.substring("newObjLinkAction".length());

            // This is a static field, shared by all instances, and it must be set before the
            // command is created. A key missing from the table leaves it null.
            NewObjectLinkCommand.extAppName = 
                (String)NewObjectLinkCommand.extAppHashtable.get(extAppId);

            AbstractAIFCommand command = (AbstractAIFCommand) registry.newInstanceFor(
                    commandId, new Object[]{parent, targets});

            command.executeModal();
        }
        catch (Exception ex)
        {
            MessageBox.post(parent, ex);
        }
    }
}

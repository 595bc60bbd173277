package com.velnerix.iman.businessrules.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.util.MessageBox;

/**
 * Class RefreshBusinessRuleTypeTreeAction defines the class that is executed when
 * the user clicks the Refresh Business Rule Types Action menu item.
 *
 * @see com.velnerix.aif.common.actions.AbstractAIFAction
 */
public class RefreshBusinessRuleTypeTreeAction extends AbstractAIFAction
{
    /**
     * The constructor for the class.
     *
     * @param app  The application to be shown behind this.
     * @param text  The text to be put on the menu item.
     */
    public RefreshBusinessRuleTypeTreeAction(AbstractAIFUIApplication app, String text)
    {
        super(app, text);
    }

    /**
     * run executes the command class when the menu item is clicked.
     */
    public void run()
    {
        try
        {
            String commandString = getCommandKey();
            Object[] args = new Object[1];
            args[0] = application;

            // The command class is looked up by command key and built with the application as its
            // only constructor argument. It therefore needs a constructor taking the application.
            AbstractAIFCommand command = (AbstractAIFCommand) registry.newInstanceFor(commandString,args);
            command.executeModal();
        }
        catch (Exception ex)
        {
            // Any failure in lookup, cast or execution is reported in a modal message box instead
            // of being thrown.
            MessageBox msgBox = new MessageBox(parent, ex);
            msgBox.setModal(true);
            msgBox.setVisible(true);
        }
    }
}

/*
 * Looks up a command class in the registry by this action's command key and creates it with the
 * parent frame and the application's current target components. With no targets it throws
 * NoObjectsSelectedException carrying a registry message. run catches that and every other
 * exception and shows it in a modal message box owned by the parent.
 */
package com.velnerix.express.multiformframe;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

public class ExpressMultiFormFrameAction extends AbstractAIFAction
{

    public class NoObjectsSelectedException extends Exception
    {

        public NoObjectsSelectedException(String message)
        {			
            super(message);
        }
    }


    public ExpressMultiFormFrameAction(AbstractAIFUIApplication abstractaifuiapplication, Frame frame, String actionName)
    {
        super(abstractaifuiapplication, frame, actionName);
    }

    public ExpressMultiFormFrameAction(AbstractAIFUIApplication abstractaifuiapplication, String actionName)
    {
        super(abstractaifuiapplication, actionName);
    }

    public void run()
    {
        try
        {
            InterfaceAIFComponent ainterfaceaifcomponent[] = application.getTargetComponents();
            String commandKey = getCommandKey();
            if(ainterfaceaifcomponent == null)
            {
				Registry registry = Registry.getRegistry(this);
                throw new NoObjectsSelectedException(registry.getString("noWSOSelectedMessage"));
            } else
            {
                // The instance is created only for its side effects: a command such as
                // ExpressMultiFormFrameCommand, whose (Frame, components) constructor matches
                // these arguments, does all its work while being constructed.
                AbstractAIFCommand abstractaifcommand = (AbstractAIFCommand)registry.newInstanceFor(commandKey, new Object[] {            parent, ainterfaceaifcomponent });
                return;
            }
        }
        catch(Exception _ex)
        {
            // The box is modal, so run returns only after the user closes it.
            MessageBox messagebox = new MessageBox(parent, _ex);
            messagebox.setModal(true);
            messagebox.setVisible(true);
        }
    }
}

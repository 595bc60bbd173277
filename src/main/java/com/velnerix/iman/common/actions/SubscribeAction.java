/*
 * Runs the command configured for this action on whatever the application currently targets. The
 * registry builds it from the parent frame, the target array and the application, and it is then
 * executed modally. The selection is not checked, so a null or multi-element array reaches the
 * command unchanged. Any exception is shown in a modal message box.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

public class SubscribeAction extends AbstractAIFAction
{
    public SubscribeAction(AbstractAIFApplication app, Frame f, String a)
    {
        super(app,f,a);
    }

    public SubscribeAction(AbstractAIFUIApplication app, String a)
    {
        super(app,a);
    }
    public void run()
    {
        AbstractAIFCommand command = null;

        try
        {
			InterfaceAIFComponent arr[] = application.getTargetComponents();
            String commandKey = getCommandKey();
			command = (AbstractAIFCommand)registry.newInstanceFor ( commandKey,
				new Object[]{
					parent,
					arr,
					application
				});
			command.executeModal();
        }
        catch ( Exception e )
        {
            MessageBox mb = new MessageBox(parent, e);
            mb.setModal(true);
            mb.setVisible(true);
        }

    }

}

/*
 * Unreserves the targeted components through the configured command, which is built with the
 * parent frame and the target array and executed modally. A null target array stops run with a
 * modal warning. The command comes from the registry's newInstanceForEx and is created and run in
 * one expression. Exceptions are shown in a modal error box.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

public class UnreserveAction extends AbstractAIFAction
{
    public UnreserveAction(AbstractAIFApplication app, Frame f, String a)
    {
        super(app,f,a);
    }

    public UnreserveAction(AbstractAIFUIApplication app, String a)
    {
        super(app,a);
    }

    public void run()
    {
        try
        {
			InterfaceAIFComponent arr[] = application.getTargetComponents();
			if (arr == null)
			{
				MessageBox mb = new MessageBox(parent, registry.getString("noObjectsSelected"),
					registry.getString("unreserveNoSelection.TITLE"),MessageBox.WARNING);
				mb.setModal(true);
				mb.setVisible(true);
				return;
			}

            // The command key is read only after the selection check passes, so a null selection
            // returns without looking it up.
            String commandKey = getCommandKey();

			((AbstractAIFCommand)registry.newInstanceForEx ( commandKey,
				new Object[]{
					parent,
					arr
				})).executeModal();
        }
        catch ( Exception e )
        {
            MessageBox mb = new MessageBox(parent, e);
            mb.setModal(true);
            mb.setVisible(true);
        }

    }

}

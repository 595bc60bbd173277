/*
 * Starts a transfer check-out on the targeted components by building the configured command with
 * the parent frame and the target array and running it modally. A null target array stops with a
 * modal warning before any command is built. Exceptions from lookup or execution are shown in a
 * modal error box.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 *  Action for transfer check out.
 *  
 *
 */

public class TransferCheckOutAction extends AbstractAIFAction
{
    public TransferCheckOutAction(AbstractAIFApplication app, Frame f, String a)
    {
        super(app,f,a);
    }

    public TransferCheckOutAction(AbstractAIFUIApplication app, String a)
    {
        super(app,a);
    }

    public void run()
    {
        try
        {
			InterfaceAIFComponent arr[] = application.getTargetComponents();
            String commandKey = getCommandKey();
			// Only null counts as no selection here, so an empty array passes this check and goes
			// to the command.
			if (arr == null)
			{
				MessageBox mb = new MessageBox(parent, registry.getString("noObjectsSelected"),
					registry.getString("transferCheckOutNoSelection.TITLE"),MessageBox.WARNING);
				mb.setModal(true);
				mb.setVisible(true);
				return;
			}

			AbstractAIFCommand command= (AbstractAIFCommand)registry.newInstanceFor ( commandKey,
				new Object[]{
					parent,
					arr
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

/*
 * Unregisters item ids for the targeted components by building the configured command with the
 * parent frame and the target array and running it modally. A null target array stops with a modal
 * warning before any command is created. Exceptions from lookup or execution are caught and shown
 * in a modal error box, so run never propagates them.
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
 * Action for unregistering the item ids of the selected objects.
 *
 */

public class UnregisterItemIdAction extends AbstractAIFAction
{
    public UnregisterItemIdAction(AbstractAIFApplication app, Frame f, String a)
    {
        super(app,f,a);
    }

    public UnregisterItemIdAction(AbstractAIFUIApplication app, String a)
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

			// The title key unregisterItemIdNoSelection.TITLE is specific to this action, while
			// the message reuses noObjectsSelected.
			if (arr == null)
			{
				MessageBox mb = new MessageBox(parent, registry.getString("noObjectsSelected"),
					registry.getString("unregisterItemIdNoSelection.TITLE"),MessageBox.WARNING);
				mb.setModal(true);
				mb.setVisible(true);
				return;
			}

			// The command receives only the frame and the array, with no application or session,
			// and an empty array is passed on unchecked.
			command = (AbstractAIFCommand)registry.newInstanceFor ( commandKey,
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

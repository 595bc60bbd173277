/*
 * Builds the configured unpublish command from the parent frame and the current target array, then
 * runs it modally. It returns early with a modal warning when the application reports no target
 * array. Any exception from the registry lookup, the cast or the command's execution is shown to
 * the user in a modal error box.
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
 * Action for transfer unpublish multiple objects..
 */

public class UnpublishFromDefaultOdsAction extends AbstractAIFAction
{
    public UnpublishFromDefaultOdsAction(AbstractAIFApplication app, Frame f, String a)
    {
        super(app,f,a);
    }

    public UnpublishFromDefaultOdsAction(AbstractAIFUIApplication app, String a)
    {
        super(app,a);
    }

    public void run()
    {
        try
        {
			AbstractAIFCommand command = null;
			InterfaceAIFComponent arr[] = application.getTargetComponents();
            String commandKey = getCommandKey();

			// Only null is treated as an empty selection, so a zero-length array goes on to the
			// command.
			if (arr == null)
			{
				MessageBox mb = new MessageBox(parent, registry.getString("noObjectsSelected"),registry.getString("unpublishNoSelection.TITLE"),MessageBox.WARNING);
				mb.setModal(true);
				mb.setVisible(true);
				return;
			}
			// No application or session is passed, so the command has to work from the frame and
			// the components alone.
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

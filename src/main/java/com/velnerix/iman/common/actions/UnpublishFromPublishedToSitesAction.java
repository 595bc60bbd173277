/*
 * Unpublishes the targeted components through the configured command, built from the parent frame
 * and the target array and executed modally. A null target array stops run with a modal warning,
 * and no command is built. Exceptions thrown while the command is built or run are caught and
 * shown in a modal error box.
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

public class UnpublishFromPublishedToSitesAction extends AbstractAIFAction
{
    public UnpublishFromPublishedToSitesAction(AbstractAIFApplication app, Frame f, String a)
    {
        super(app,f,a);
    }

    public UnpublishFromPublishedToSitesAction(AbstractAIFUIApplication app, String a)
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

			// This warning takes both its message and its title from the unpublishNoSelection
			// registry keys, not from noObjectsSelected.
			if (arr == null)
			{
				MessageBox mb = new MessageBox(parent, registry.getString("unpublishNoSelection"),registry.getString("unpublishNoSelection.TITLE"),MessageBox.WARNING);
				mb.setModal(true);
				mb.setVisible(true);
				return;
			}
			// Only a null array is refused, so an empty or multi-element selection goes to the
			// command unchanged.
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

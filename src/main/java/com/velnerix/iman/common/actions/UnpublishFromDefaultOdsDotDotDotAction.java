/*
 * Creates the configured unpublish command for the targeted components and executes it modally,
 * passing only the parent frame and the target array. When there is no target array, a modal
 * warning is shown and run returns early. Exceptions from building or running the command are
 * caught and shown in a modal error box.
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

public class UnpublishFromDefaultOdsDotDotDotAction extends AbstractAIFAction
{
    public UnpublishFromDefaultOdsDotDotDotAction(AbstractAIFApplication app, Frame f, String a)
    {
        super(app,f,a);
    }

    public UnpublishFromDefaultOdsDotDotDotAction(AbstractAIFUIApplication app, String a)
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

			// The warning reuses the noObjectsSelected message and the unpublishNoSelection.TITLE
			// title, and it blocks until dismissed because the box is modal.
			if (arr == null)
			{
				MessageBox mb = new MessageBox(parent, registry.getString("noObjectsSelected"),registry.getString("unpublishNoSelection.TITLE"),MessageBox.WARNING);
				mb.setModal(true);
				mb.setVisible(true);
				return;
			}
			// The array is passed whole, so a selection of any size, including an empty one,
			// reaches the command.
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

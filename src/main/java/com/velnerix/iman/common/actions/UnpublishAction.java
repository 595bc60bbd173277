/*
 * Unpublishes the targeted components by building the configured command from the parent frame and
 * the target array and executing it modally. A null target array ends run with a modal warning,
 * and no command is created. Exceptions raised during lookup or execution are caught and shown in
 * a modal error box.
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

public class UnpublishAction extends AbstractAIFAction
{
    public UnpublishAction(AbstractAIFApplication app, Frame f, String a)
    {
        super(app,f,a);
    }

    public UnpublishAction(AbstractAIFUIApplication app, String a)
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

			// The message comes from registry key noObjectsSelected and the title from
			// unpublishNoSelection.TITLE, and run returns without building a command.
			if (arr == null)
			{
				MessageBox mb = new MessageBox(parent, registry.getString("noObjectsSelected"),registry.getString("unpublishNoSelection.TITLE"),MessageBox.WARNING);
				mb.setModal(true);
				mb.setVisible(true);
				return;
			}
			// The command receives no application reference, only the frame and the selection.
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

/*
 * Unpublishes one targeted component through the configured command, built from the parent frame
 * and the target array and executed modally. Two checks guard the command, and each ends run with
 * its own modal warning: the first handles a null target array and the second handles any array
 * whose length is not one. Exceptions from building or running the command are shown in a modal
 * error box.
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
 * Action for transfer unpublish to sites.
 */

public class UnpublishFromSpecificSitesAction extends AbstractAIFAction
{
    public UnpublishFromSpecificSitesAction(AbstractAIFApplication app, Frame f, String a)
    {
        super(app,f,a);
    }

    public UnpublishFromSpecificSitesAction(AbstractAIFUIApplication app, String a)
    {
        super(app,a);
    }

    public void run()
    {
        try
        {
            // this action only works for a single selected object



			InterfaceAIFComponent arr[] = application.getTargetComponents();
            String commandKey = getCommandKey();

			// A null array means there is no selection, and it is checked first so that the length
			// test below never dereferences null.
			if (arr == null)
			{
				MessageBox mb = new MessageBox(parent, registry.getString("noObjectsSelected"),registry.getString("unpublishNoSelection.TITLE"),MessageBox.WARNING);
				mb.setModal(true);
				mb.setVisible(true);
				return;
			}

			// For a non-null array, any length but one fails here, including zero. Two selected
			// objects, for example, show unpublishTooManySelection and return.
			if (arr.length!=1)
			{
				MessageBox mb = new MessageBox(parent, registry.getString("unpublishTooManySelection"),
					registry.getString("unpublishFromSpecificSitesAction.TITLE"),MessageBox.WARNING);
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

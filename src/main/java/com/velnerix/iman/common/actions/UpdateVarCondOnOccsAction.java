/*
 * Starts the variant-condition update command with the application's desktop, the session cast to
 * IMANSession and the target contexts, then runs it modally. It works with contexts rather than
 * plain components and does not check them first. Failures are posted in a message box.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * Action allowing user to update variant conditions on occurrences.
 *
 */

public class UpdateVarCondOnOccsAction extends AbstractAIFAction
{
    public UpdateVarCondOnOccsAction(AbstractAIFApplication app, Frame f, String a)
    {
        super(app,f,a);
    }

    public UpdateVarCondOnOccsAction(AbstractAIFUIApplication app, String a)
    {
        super(app,a);
    }

    public void run()
    {
        try
        {
			// These contexts come from getTargetContexts and are passed unchanged, even when null.
			AIFComponentContext ret[] = application.getTargetContexts();

            String commandKey = getCommandKey();
            IMANSession session = (IMANSession)application.getSession();

			((AbstractAIFCommand)registry.newInstanceFor (commandKey, new Object[]{
					((AbstractAIFUIApplication)application).getDesktop(),
					session,
					ret
				})).executeModal();
        }
        catch ( Exception e )
        {
            MessageBox.post(parent,e);
        }

    }

}

/*
 * Cuts the selected objects by building the command named by this action's key from the inherited
 * registry and running it modally. It first rejects the selection if it is empty, if any item has
 * no parent, or if any item is an activity inside another activity. It then tells the command,
 * through its last Boolean argument, whether every selected component is a BOM line.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentMEActivity;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

public class MPPcutAction extends AbstractAIFAction
{

    public MPPcutAction(AbstractAIFApplication app, Frame parent, String actionString)
    {
        super(app, parent, actionString);
    }

    public MPPcutAction(AbstractAIFUIApplication aapp, String actionString2)
    {
        super(aapp, actionString2);
    }

    public void run()
    {
        try
        {
            AIFComponentContext selectedContext[] = application.getTargetContexts();
            // The inherited registry and parent frame supply the message text and the owner
            // window.
            if(selectedContext == null || selectedContext.length == 0)
            {
                MessageBox.post(parent, registry.getString("noObjectsSelected"), registry.getString("cutNoSelection.TITLE"), MessageBox.WARNING);
                return;
            }
            boolean match1 = true;
            int numberOfBomLineItems = 0;
            int numberOfNonBomLineItems = 0;
            // Checks run in selection order, and the first failing context stops the cut without
            // cutting anything.
            for(int j = 0; j < selectedContext.length; j++)
            {
                if(selectedContext[j].getParentComponent() == null)
                {
                    MessageBox.post(parent, registry.getString("noParent"), registry.getString("cutNoParent.TITLE"), MessageBox.WARNING);
                    return;
                }
                // Only an activity inside an activity is refused. An activity under a non-activity
                // parent passes.
                if((selectedContext[j].getParentComponent() instanceof IMANComponentMEActivity) && (selectedContext[j].getComponent() instanceof IMANComponentMEActivity))
                {
                    MessageBox.post(parent, registry.getString("cutActivity.MESSAGE"), registry.getString("cutActivity.TITLE"), MessageBox.ERROR);
                    return;
                }
                if(selectedContext[j].getComponent() instanceof IMANComponentBOMLine)
                    numberOfBomLineItems++;
                else
                    numberOfNonBomLineItems++;
            }

            // match1 is true only when every component is a BOM line. For example, 3 selected with
            // 2 BOM lines gives false.
            if(numberOfBomLineItems == selectedContext.length)
                match1 = true;
            else
                match1 = false;
            String commandKey = getCommandKey();
            AbstractAIFCommand command = null;
            // The argument arrays differ only in the last Boolean, which carries match1. The third
            // argument is always FALSE.
            if(match1)
                command = (AbstractAIFCommand)registry.newInstanceFor(commandKey, new Object[] {
                    selectedContext, parent, Boolean.FALSE, Boolean.TRUE
                });
            else
                command = (AbstractAIFCommand)registry.newInstanceFor(commandKey, new Object[] {
                    selectedContext, parent, Boolean.FALSE, Boolean.FALSE
                });
            // Runs the command modally. A null command from the registry would throw here and
            // reach the catch below.
            command.executeModal();
        }
        catch(Exception e)
        {
            MessageBox.post(parent, e);
        }
    }
}

/*
 * Unpacks the BOM lines currently selected in the application. It checks the selection first, then
 * runs an UnpackOperation over every selected line. Each failed check posts a registry message on
 * the application's desktop and stops before anything is unpacked.
 */
package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.pse.operations.UnpackOperation;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

public class MPPUnpackAction extends AbstractAIFAction
{
    public MPPUnpackAction(AbstractAIFUIApplication application, String actionName)
    {
        super(application, actionName);
    }

    public void run()
    {
        try
        {
            // Message keys come from the PSE registry, not from this action's own registry.
            Registry registry = Registry.getRegistry("com.velnerix.iman.pse.pse");
            AIFComponentContext targetContexts[] = application.getTargetContexts();
            // Only a null selection is caught here. The later loop and the use of the first line
            // assume at least one context.
            if(targetContexts == null)
            {
                MessageBox.post(((AbstractCMEApplication)application).getDesktop(), registry.getString("noObjectsSelected"), registry.getString("error.TITLE"), MessageBox.ERROR);
                return;
            }
            IMANComponentBOMLine lines[] = new IMANComponentBOMLine[targetContexts.length];
            try
            {
                // Any selected line with a pending cut cancels the whole unpack, including lines
                // that were already checked.
                for(int i = 0; i < targetContexts.length; i++)
                {
                    lines[i] = (IMANComponentBOMLine)targetContexts[i].getComponent();
                    if(lines[i].getPendingCut())
                    {
                        MessageBox.post(((AbstractCMEApplication)application).getDesktop(), registry.getString("packNotAllowedOnCut"), registry.getString("error.TITLE"), MessageBox.ERROR);
                        return;
                    }
                }

            }
            catch(ClassCastException e)
            {
                MessageBox.post(((AbstractCMEApplication)application).getDesktop(), registry.getString("notABOMLine"), registry.getString("error.TITLE"), MessageBox.ERROR);
                return;
            }
            try
            {
                // All lines go into one operation, run through the session of the first line.
                UnpackOperation operation = new UnpackOperation(lines);
                lines[0].getIMANSession().performOperation(operation);
            }
            catch(Exception e)
            {
                // Operation failures are posted without the desktop as parent, unlike the
                // validation messages.
                MessageBox.post(e);
            }
            return;
        }
        catch(Exception e)
        {
            // Catches anything else, such as the desktop cast failing or a null from getDesktop's
            // caller chain.
            MessageBox.post(((AbstractCMEApplication)application).getDesktop(), e);
        }
    }
}

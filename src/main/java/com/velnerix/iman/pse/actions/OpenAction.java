package com.velnerix.iman.pse.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * Title:        OpenAction.java
 * Description:  Action that opens the selected BOM line.
 */
public class OpenAction extends AbstractAIFAction
{
    PSEApplication pseApp;
    public OpenAction(PSEApplication app, String label)
    {
        super(app, app.getDesktop(), label);
        pseApp = app;
    }
    public void run()
    {
        // Only the first selected context is opened; any further selections are ignored.
        AIFComponentContext[] targets = pseApp.getTargetContexts();

        // A null selection posts an error and opens nothing.
        if (targets == null)
        {
            //Give an error message saying no objects selected
            Registry reg = Registry.getRegistry(this);

            String msg = reg.getString("noObjectsSelected");
            String title = reg.getString("error.TITLE");
            MessageBox.post(msg, title, MessageBox.ERROR);
            return;
        }
        IMANComponentBOMLine bl = null;
        try
        {

            // A non-BOM-line component raises ClassCastException, which is caught below and
            // reported as notABOMLine.
            bl = (IMANComponentBOMLine) targets[0].getComponent();
        }
        catch(ClassCastException ce)
        {
            //Give an error message saying not a BOMLine.
            Registry reg = Registry.getRegistry(this);
            String msg = reg.getString("notABOMLine");
            String title = reg.getString("error.TITLE");
            MessageBox.post(msg, title, MessageBox.ERROR);
            return;
        }

        // Do the actual "open"
        pseApp.open(bl);

    }
}

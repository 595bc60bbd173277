package com.velnerix.iman.pse.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.dialogs.ExpandBelowDialog;
import com.velnerix.util.MessageBox;

/**
 * The ExpandToLevel action.
 * 
 */
public class ExpandToLevelAction extends AbstractAIFAction
{
    /**
     * Creates a new <code>ExpandToLevelAction</code>
     * 
     * @param app.
     *            The PSEApplication instance that the action will belong
     *            to
     * @param actionKey.
     *            The key to retrieve the action from the Registry
     */
    public ExpandToLevelAction(AbstractAIFUIApplication app, String actionKey)
    {
        // app must be non-null. The cast below fails at construction, not in run(), if app is not
        // a PSEApplication.
        super(app, app.getDesktop(), actionKey);
        pseApp = (PSEApplication)app;
    }

    /**
     * Shows an ExpandBelowDialog for the PSEApplication
     */
    public void run()
    {
        try
        {
            // Failures while building or showing the dialog are posted rather than thrown out of
            // run().
            new ExpandBelowDialog(pseApp).show();
        }
        catch (Exception e)
        {
            MessageBox.post(e,true);
        }
    } 

    private PSEApplication pseApp;
}

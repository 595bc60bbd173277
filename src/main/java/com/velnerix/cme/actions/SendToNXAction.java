package com.velnerix.cme.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.util.MessageBox;

/**
 * This class runs the registered send to NX command modelessly.
 */
@SuppressWarnings("serial")
public class SendToNXAction extends AbstractAIFAction
{
    /**
     * The same key given to the super constructor. It is also passed on to the command.
     */
    private String theName = null;

    /**
     * Construct the send to NX action.
     *
     * @param app The application in which to apply the action.
     * @param theName The command registry key.
     */
    public SendToNXAction(final AbstractCMEApplication app, final String theName)
    {
        super(app, theName);
        this.theName = theName;
    }

    @Override
    public void run()
    {
        try
        {
            String cmdKey           = getCommandKey();
            final AbstractAIFCommand cmdObj = (AbstractAIFCommand)registry.newInstanceFor(cmdKey, new Object[] {application, theName});
            // Run modeless, so this action does not wait for the command to finish.
            cmdObj.executeModeless();
        }
        catch (Exception ex)
        {
            MessageBox box = new MessageBox(parent, ex);
            box.setModal(true);
            box.setVisible(true);
        }
    }
}

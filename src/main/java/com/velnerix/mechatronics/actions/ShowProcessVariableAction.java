/*
 * Creates the command registered under this action's own command key, with the PSE application as
 * its only constructor argument, and runs it through executeModeless. A null command is skipped,
 * and any exception is shown in a modal dialog on the application's desktop.
 */
package com.velnerix.mechatronics.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.util.MessageBox;

public class ShowProcessVariableAction extends AbstractAIFAction
{

    private PSEApplication pseApp;

    public ShowProcessVariableAction(PSEApplication application,
            String commandkey)
    {

        // The application's desktop is used as the parent frame, so application must be non-null.
        super(application, application.getDesktop(), commandkey);
        pseApp = application;
    }

    public void run()
    {

        try
        {
            AbstractAIFCommand cmd = (AbstractAIFCommand) registry.newInstanceFor(
                    getCommandKey(), new Object[]
                    {
                        pseApp
                    });

            if (cmd != null)
            {

                cmd.executeModeless();

            }
        } catch (Exception ex)
        {

            MessageBox dlgBox = new MessageBox(pseApp.getDesktop(), ex);
            dlgBox.setModal(true);
            dlgBox.setVisible(true);
        }

    }
}

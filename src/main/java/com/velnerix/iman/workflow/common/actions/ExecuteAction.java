/*
 * Only inside the process viewer application, creates the command registered under this action's
 * key, passing the parent frame and the application, and runs it modally; any other application
 * gets no response.
 */
package com.velnerix.iman.workflow.common.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.workflow.processviewer.ProcessViewerApplication;
import com.velnerix.util.MessageBox;

public class ExecuteAction extends AbstractAIFAction
{
    private static final String NO_COMMAND_MSG_REG_KEY =
        "noCommandMessage";

    public ExecuteAction(AbstractAIFUIApplication app, String name)
    {
        super(app, name);
    }

    public void run()
    {
        if (this.application instanceof ProcessViewerApplication)
        {
            String key = this.getCommandKey();
            Object[] args = new Object[] {this.parent, this.application};

            AbstractAIFCommand cmd = (AbstractAIFCommand)this.registry
                .newInstanceFor(
                key, args);

            // Without a command for the key, the user sees a warning from the registry text with
            // an empty title and nothing runs.
            if (cmd == null)
            {
                MessageBox mb = new MessageBox(this.registry.getString(
                    NO_COMMAND_MSG_REG_KEY), "", MessageBox.WARNING);
                mb.setModal(true);
                mb.setVisible(true);
            }
            else
            {
                // Only executeModal is guarded here; its exceptions are reported in a message box
                // owned by the parent frame.
                try
                {
                    cmd.executeModal();
                }
                catch (Exception e)
                {
                    MessageBox mb = new MessageBox(this.parent,
                        e);
                    mb.setModal(true);
                    mb.setVisible(true);
                }
            }
        }
	}
}

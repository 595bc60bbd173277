/*
 * Only inside the process designer application, creates the command bound to this action's key
 * from the parent frame and the application's session and runs it modally; in any other
 * application run returns at once. Any exception from creating or running the command is reported
 * in a message box on the parent frame.
 */
package com.velnerix.iman.workflow.common.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.workflow.processdesigner.ProcessDesignerApplication;
import com.velnerix.util.MessageBox;

public class AvailableTemplateAction
    extends AbstractAIFAction
{
    public AvailableTemplateAction(AbstractAIFUIApplication app,
                                   String name)
    {
        super(app, name);
    }

    public void run()
    {
        if (!(this.application instanceof ProcessDesignerApplication))
        {
            return;
        }
        try
        {
            String key = getCommandKey();
            AbstractAIFCommand cmd = (AbstractAIFCommand)
                this.registry.newInstanceFor(key,
                                             new Object[]
                {this.parent, this.application.getSession()});
            cmd.executeModal();
        }
        catch (Exception e)
        {
            MessageBox mb = new MessageBox(this.parent, e);
            mb.setModal(true);
            mb.setVisible(true);
        }
    }
}

/*
 * Wraps the new-template dialog as a command: each constructor builds a NewProcessTemplateDialog,
 * with or without a parent frame, and installs it as the command's runnable.
 */
package com.velnerix.iman.workflow.commands.newprocesstemplate;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Frame;

public class NewProcessTemplateCommand extends AbstractAIFCommand
{
    public NewProcessTemplateCommand(Frame parent, IMANSession session)
    {
        setRunnable(new NewProcessTemplateDialog(parent, session));
    }

    public NewProcessTemplateCommand(IMANSession session)
    {
        setRunnable(new NewProcessTemplateDialog( session));
    }
}

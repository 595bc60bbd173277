package com.velnerix.iman.commands.project;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;

import java.awt.Frame;

/**
 * The assign-to-project and remove-from-project command: a ProjectDialog for the selection.
 */
public class ProjectCommand extends AbstractAIFCommand
{
    public ProjectCommand(Frame parent, AIFComponentContext[] contexts, String actionCode)
    {
        setRunnable(new ProjectDialog(parent, contexts, actionCode));
    }
}

package com.velnerix.iman.workflow.commands.start;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.workflow.common.TaskCommentsDialog;

import java.awt.Frame;

/**
 * Takes the comments for the start action on the selected tasks and queues the StartOperation.
 */
public class StartDialog extends TaskCommentsDialog
{
    public StartDialog(Frame parent, IMANComponentTask[] targets)
    {
        super(parent, targets);
        initDialog();
    }

    public StartDialog(IMANComponentTask[] targets)
    {
        super(targets);
        initDialog();
    }

    protected AbstractAIFOperation createOperation(String comments)
    {
        return new StartOperation(desktop, targets, comments);
    }
}

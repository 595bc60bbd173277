package com.velnerix.iman.workflow.commands.suspend;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.workflow.common.TaskCommentsDialog;

import java.awt.Frame;

/**
 * Takes the comments for the suspend action on the selected tasks and queues the SuspendOperation.
 */
public class SuspendDialog extends TaskCommentsDialog
{
    public SuspendDialog(Frame parent, IMANComponentTask[] targets)
    {
        super(parent, targets);
        initDialog();
    }

    public SuspendDialog(IMANComponentTask[] targets)
    {
        super(targets);
        initDialog();
    }

    protected AbstractAIFOperation createOperation(String comments)
    {
        return new SuspendOperation(desktop, targets, comments);
    }
}

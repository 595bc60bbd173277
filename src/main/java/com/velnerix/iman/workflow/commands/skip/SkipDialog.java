package com.velnerix.iman.workflow.commands.skip;

import java.awt.Frame;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.workflow.common.TaskCommentsDialog;

/**
 * Takes the comments for the skip action on the selected tasks and queues the SkipOperation.
 */
public class SkipDialog extends TaskCommentsDialog
{
    public SkipDialog(Frame parent, IMANComponentTask[] targets)
    {
        super(parent, targets);
        initDialog();
    }

    protected AbstractAIFOperation createOperation(String comments)
    {
        return new SkipOperation(targets, comments);
    }
}

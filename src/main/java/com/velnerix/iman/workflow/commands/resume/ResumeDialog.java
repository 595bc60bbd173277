package com.velnerix.iman.workflow.commands.resume;

import java.awt.Frame;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.workflow.common.TaskCommentsDialog;

/**
 * Takes the comments for the resume action on the selected tasks and queues the ResumeOperation.
 */
public class ResumeDialog extends TaskCommentsDialog
{
    public ResumeDialog(Frame parent, IMANComponentTask[] targets)
    {
        super(parent, targets);
        initDialog();
    }

    protected AbstractAIFOperation createOperation(String comments)
    {
        return new ResumeOperation(targets, comments);
    }
}

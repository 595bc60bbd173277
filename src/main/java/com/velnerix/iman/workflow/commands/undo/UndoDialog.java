package com.velnerix.iman.workflow.commands.undo;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.workflow.common.TaskCommentsDialog;

import java.awt.Frame;

/**
 * Takes the comments for the undo action on the selected tasks and queues the UndoOperation.
 */
public class UndoDialog extends TaskCommentsDialog
{
    public UndoDialog(Frame parent, IMANComponentTask[] targets)
    {
        super(parent, targets);
        initDialog();
    }

    public UndoDialog(IMANComponentTask[] targets)
    {
        super(targets);
        initDialog();
    }

    protected AbstractAIFOperation createOperation(String comments)
    {
        return new UndoOperation(desktop, targets, comments);
    }
}

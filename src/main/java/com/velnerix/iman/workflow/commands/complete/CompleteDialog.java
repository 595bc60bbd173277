package com.velnerix.iman.workflow.commands.complete;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.workflow.common.TaskCommentsDialog;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

import javax.swing.JLabel;
import javax.swing.JPasswordField;

/**
 * Takes the comments for completing the selected tasks, and the password when one of them is a
 * secure task, and queues the CompleteOperation.
 */
public class CompleteDialog extends TaskCommentsDialog
{
    private JPasswordField passwordField;

    public CompleteDialog(Frame parent, IMANComponentTask[] targets)
    {
        super(parent, targets);
        initCompleteDialog();
    }

    public CompleteDialog(IMANComponentTask[] targets)
    {
        super(targets);
        initCompleteDialog();
    }

    private void initCompleteDialog()
    {
        try
        {
            for (int i = 0; i < targets.length && passwordField == null; i++)
            {
                if (targets[i].isSecureTask())
                {
                    passwordField = new JPasswordField(20);
                }
            }
        }
        catch (IMANException e)
        {
            MessageBox.post(e);
        }
        initDialog();
        if (passwordField != null)
        {
            mainPanel.add("top.nobind.left", new JLabel(registry.getString("password.LABEL")));
            mainPanel.add("top.nobind.left", passwordField);
            pack();
        }
    }

    protected AbstractAIFOperation createOperation(String comments)
    {
        if (passwordField != null)
        {
            return new CompleteOperation(desktop, targets, comments, new String(passwordField.getPassword()));
        }
        return new CompleteOperation(desktop, targets, comments);
    }
}

package com.velnerix.iman.workflow.common;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Base of the dialogs that perform one workflow action (start, suspend, complete, undo) on the
 * selected tasks: it lists the tasks, takes the comments, and on OK queues the operation that its
 * subclass builds.
 */
public abstract class TaskCommentsDialog extends AbstractAIFDialog
{
    protected IMANComponentTask[] targets;
    protected AIFDesktop desktop;
    protected Registry registry;
    protected CommentsPanel commentsPanel = new CommentsPanel();
    protected JPanel mainPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));

    protected TaskCommentsDialog(Frame parent, IMANComponentTask[] targets)
    {
        super(parent, true);
        this.targets = targets;
        if (parent instanceof AIFDesktop)
            desktop = (AIFDesktop) parent;
    }

    protected TaskCommentsDialog(IMANComponentTask[] targets)
    {
        super(true);
        this.targets = targets;
    }

    /** The operation that performs the action on the tasks with these comments. */
    protected abstract AbstractAIFOperation createOperation(String comments);

    /** Lays the dialog out; subclasses call it at the end of their constructors. */
    protected void initDialog()
    {
        registry = Registry.getRegistry(this);
        setTitle(registry.getString("command.TITLE"));
        JButton okButton = new JButton(registry.getString("ok"));
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                AbstractAIFOperation op = createOperation(commentsPanel.getComments());
                if (op != null)
                {
                    ((IMANSession) targets[0].getSession()).queueOperation(op);
                    disposeDialog();
                }
            }
        });
        JButton cancelButton = new JButton(registry.getString("cancel"));
        cancelButton.addActionListener(new IC_DisposeActionListener());
        JPanel buttonPanel = new JPanel(new ButtonLayout());
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        mainPanel.add("top.nobind.left", new JLabel(registry.getString("tasks.LABEL")));
        mainPanel.add("top.bind", new JScrollPane(new JList(targets)));
        mainPanel.add("top.nobind.left", new JLabel(registry.getString("comments.LABEL")));
        mainPanel.add("top.bind", commentsPanel);
        mainPanel.add("bottom.bind.center.top", buttonPanel);
        mainPanel.add("bottom.bind", new Separator());
        getContentPane().add(mainPanel);
        pack();
        centerToScreen(1.0, 1.0);
    }
}

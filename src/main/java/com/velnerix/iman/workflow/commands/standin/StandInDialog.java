package com.velnerix.iman.workflow.commands.standin;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.common.OrgComboPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Names the task and the user whose inbox holds it, and takes the user picked from the
 * organisation as the task's stand-in (its active surrogate) on OK; Release takes the stand-in off
 * the task again.
 */
public class StandInDialog extends AbstractAIFDialog
{
    private IMANComponentTask task;
    private OrgComboPanel orgPanel;

    public StandInDialog(Frame parent, IMANComponentTask task, IMANComponent owningUser)
    {
        super(parent, true);
        this.task = task;
        Registry reg = Registry.getRegistry(this);
        setTitle(reg.getString("command.TITLE"));
        orgPanel = new OrgComboPanel((IMANSession) task.getSession(), null, null, null);

        JPanel namePanel = new JPanel(new PropertyLayout());
        namePanel.add("1.1.right.center", new JLabel(reg.getString("task.LABEL")));
        namePanel.add("1.2.left.center", new JLabel(task.toString()));
        namePanel.add("2.1.right.center", new JLabel(reg.getString("owningUser.LABEL")));
        namePanel.add("2.2.left.center", new JLabel(owningUser.toString()));

        JButton okButton = new JButton(reg.getString("ok"));
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                standIn(true);
            }
        });
        JButton releaseButton = new JButton(reg.getString("release"));
        releaseButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                standIn(false);
            }
        });
        JButton cancelButton = new JButton(reg.getString("cancel"));
        cancelButton.addActionListener(new IC_DisposeActionListener());
        JPanel buttonPanel = new JPanel(new ButtonLayout());
        buttonPanel.add(okButton);
        buttonPanel.add(releaseButton);
        buttonPanel.add(cancelButton);

        JPanel mainPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        mainPanel.add("top.bind", namePanel);
        mainPanel.add("top.bind", new Separator());
        mainPanel.add("top.bind", orgPanel);
        mainPanel.add("bottom.bind.center.top", buttonPanel);
        mainPanel.add("bottom.bind", new Separator());
        getContentPane().add(mainPanel);
        pack();
        centerToScreen(1.0, 1.0);
    }

    /** Sets the picked user as the task's stand-in, or releases it; with no user picked OK does nothing. */
    private void standIn(boolean set)
    {
        IMANComponentUser user = orgPanel.getSelectedUser();
        if (set && user == null)
            return;
        try
        {
            if (set)
                task.setStandIn(user, false);
            else
                task.releaseStandIn(false);
            disposeDialog();
        }
        catch (IMANException e)
        {
            MessageBox.post(this, e);
        }
    }
}

package com.velnerix.iman.workflow.commands.conditiontask;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 * Dialog that holds the ConditionTaskPanel of a condition task, with its OK and Cancel buttons.
 */
public class ConditionTaskDialog extends AbstractAIFDialog
{
    private IMANComponentTask task;
    private ConditionTaskPanel panel;
    protected Frame parent;
    private AIFDesktop desktop = null;

    public static final String COMMAND_TITLE_REG_KEY = "command.TITLE";

    public ConditionTaskDialog(Frame parentFrame, InterfaceAIFComponent target)
    {
        super(parentFrame, false);
        parent = parentFrame;
        if (target instanceof IMANComponentTask)
            task = (IMANComponentTask) target;
        if (parent instanceof AIFDesktop)
            desktop = (AIFDesktop) parent;
        initDialog();
    }

    public ConditionTaskDialog(InterfaceAIFComponent target)
    {
        super(false);
        if (target instanceof IMANComponentTask)
            task = (IMANComponentTask) target;
        initDialog();
    }

    private void initDialog()
    {
        try
        {
            setTitle(Registry.getRegistry(this).getString(COMMAND_TITLE_REG_KEY));
            panel = new ConditionTaskPanel(desktop, this, task);
            getContentPane().add(panel);
        }
        catch (Exception e)
        {
            MessageBox msgBox = (parent != null) ? new MessageBox(parent, e) : new MessageBox(e);
            msgBox.setModal(parent != null);
            msgBox.setVisible(true);
            return;
        }
        pack();
        centerToScreen(1.5, 1.0);
    }

    public void run()
    {
        if (panel != null)
        {
            setVisible(true);
            panel.setFocus();
        }
    }
}

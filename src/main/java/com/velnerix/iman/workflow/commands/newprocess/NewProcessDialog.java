package com.velnerix.iman.workflow.commands.newprocess;

import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.AbstractIMANCommandDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.kernel.IMANComponentTaskTemplateType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Dialog of the new process command: the process name and description, the process template, and
 * the selected components, which are attached to the new process as its targets.
 */
public class NewProcessDialog extends AbstractIMANCommandDialog
{
    /** Attachment type of the process targets. */
    private static final int TARGET_ATTACHMENT = 1;

    private NewProcessCommand command;
    private IMANSession session;
    private Registry registry;
    private JTextField nameField = new JTextField(30);
    private JTextField descField = new JTextField(30);
    private JComboBox templateCombo = new JComboBox();

    public NewProcessDialog(NewProcessCommand command)
    {
        super(command.parentFrame, command);
        this.command = command;
        session = command.session;
        initUI();
    }

    public void initUI()
    {
        super.initUI();
        registry = Registry.getRegistry(this);
        setTitle(registry.getString("command.TITLE"));
        dialogIcon.setIcon(registry.getImageIcon("newProcess.ICON"));
        try
        {
            IMANComponentTaskTemplate[] templates = ((IMANComponentTaskTemplateType) session
                    .getTypeComponent("EPMTaskTemplate")).extentTemplates(0);
            for (int i = 0; templates != null && i < templates.length; i++)
                templateCombo.addItem(templates[i].getRoot());
        }
        catch (IMANException e)
        {
            MessageBox.post(e);
        }
        mainPanel.setLayout(new PropertyLayout());
        mainPanel.add("1.1.right.center", new JLabel(registry.getString("processName")));
        mainPanel.add("1.2.left.center", nameField);
        mainPanel.add("2.1.right.center", new JLabel(registry.getString("processDescription")));
        mainPanel.add("2.2.left.center", descField);
        mainPanel.add("3.1.right.center", new JLabel(registry.getString("processTemplate")));
        mainPanel.add("3.2.left.center", templateCombo);
        mainPanel.add("4.1.right.top", new JLabel(registry.getString("targets")));
        mainPanel.add("4.2.left.center", new JScrollPane(new JList(
                command.targetArray == null ? new Object[0] : command.targetArray)));
        pack();
        centerToScreen(1.0, 1.0);
    }

    public boolean isPerformable()
    {
        return nameField.getText().trim().length() > 0
                && templateCombo.getSelectedItem() instanceof IMANComponentTaskTemplate;
    }

    public boolean showCloseButton()
    {
        return false;
    }

    public void stopPressed()
    {
    }

    public void startCommandOperation()
    {
        InterfaceAIFComponent[] targets = command.targetArray == null ? new InterfaceAIFComponent[0] : command.targetArray;
        IMANComponent[] attachments = new IMANComponent[targets.length];
        int[] types = new int[targets.length];
        for (int i = 0; i < targets.length; i++)
        {
            attachments[i] = (IMANComponent) targets[i];
            types[i] = TARGET_ATTACHMENT;
        }
        session.queueOperation(new NewProcessOperation(session, desktop, nameField.getText().trim(),
                descField.getText(), (IMANComponentTaskTemplate) templateCombo.getSelectedItem(),
                attachments, types));
        if (okOrApply == OK_BUTTON_CLICKED)
            disposeDialog();
    }
}

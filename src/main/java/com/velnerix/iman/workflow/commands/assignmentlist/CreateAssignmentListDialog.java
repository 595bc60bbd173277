package com.velnerix.iman.workflow.commands.assignmentlist;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.kernel.IMANComponentTaskTemplateType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.ResourceMember;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog that creates an assignment list: its name, description, shared flag and process
 * template, and the resources given to the template's tasks in the assignment list panel.
 */
public class CreateAssignmentListDialog extends AbstractAIFDialog
{
    private IMANSession session;
    private Registry reg;
    private JTextField nameField = new JTextField(30);
    private JTextField descField = new JTextField(30);
    private JCheckBox sharedBox = new JCheckBox();
    private JComboBox templateCombo = new JComboBox();
    private AssignmentListPanel listPanel;

    public CreateAssignmentListDialog(IMANSession session, Frame parent)
    {
        super(parent, false);
        this.session = session;
        initializeDialog(parent);
    }

    public CreateAssignmentListDialog(IMANSession session)
    {
        super(false);
        this.session = session;
        initializeDialog(null);
    }

    private void initializeDialog(Frame parent)
    {
        reg = Registry.getRegistry(this);
        setTitle(reg.getString("createAssignmentList.TITLE"));
        listPanel = new AssignmentListPanel(parent, session, false);

        templateCombo.addItem("");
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
        templateCombo.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                Object t = templateCombo.getSelectedItem();
                if (t instanceof IMANComponentTaskTemplate)
                    listPanel.open((IMANComponentTaskTemplate) t);
            }
        });

        JPanel propPanel = new JPanel(new PropertyLayout());
        propPanel.add("1.1.right.center", new JLabel(reg.getString("listName")));
        propPanel.add("1.2.left.center", nameField);
        propPanel.add("2.1.right.center", new JLabel(reg.getString("listDescription")));
        propPanel.add("2.2.left.center", descField);
        propPanel.add("3.1.right.center", new JLabel(reg.getString("processTemplate")));
        propPanel.add("3.2.left.center", templateCombo);
        propPanel.add("4.1.right.center", new JLabel(reg.getString("shared")));
        propPanel.add("4.2.left.center", sharedBox);

        JButton okButton = new JButton(reg.getString("ok"));
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (create())
                    disposeDialog();
            }
        });
        JButton applyButton = new JButton(reg.getString("apply"));
        applyButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                create();
            }
        });
        JButton cancelButton = new JButton(reg.getString("cancel"));
        cancelButton.addActionListener(new IC_DisposeActionListener());
        JPanel buttonPanel = new JPanel(new ButtonLayout());
        buttonPanel.add(okButton);
        buttonPanel.add(applyButton);
        buttonPanel.add(cancelButton);

        JPanel mainPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        mainPanel.add("top.bind", propPanel);
        mainPanel.add("top.bind", new Separator());
        mainPanel.add("bottom.bind.center.top", buttonPanel);
        mainPanel.add("bottom.bind", new Separator());
        mainPanel.add("unbound.bind", listPanel);
        mainPanel.setPreferredSize(new Dimension(650, 550));
        getContentPane().add(mainPanel);
        pack();
        centerToScreen(1.0, 1.0);
    }

    /**
     * Queues the creation; a list needs a name and a template.
     */
    private boolean create()
    {
        Object template = templateCombo.getSelectedItem();
        String name = nameField.getText().trim();
        if (name.length() == 0 || !(template instanceof IMANComponentTaskTemplate))
        {
            MessageBox.post(this, reg.getString("missingNameOrTemplate"), reg.getString("warning.TITLE"), MessageBox.WARNING);
            return false;
        }
        try
        {
            ResourceMember[] resources = listPanel.getSelectedResources();
            session.queueOperation(new CreateAssignmentListOperation(session, session.getCurrentDestkop(),
                    name, descField.getText(), (IMANComponentTaskTemplate) template,
                    sharedBox.isSelected(), resources));
            return true;
        }
        catch (IMANException e)
        {
            MessageBox.post(this, e);
            return false;
        }
    }
}

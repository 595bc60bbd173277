package com.velnerix.iman.workflow.commands.assignmentlist;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAssignmentList;
import com.velnerix.iman.kernel.IMANComponentProcess;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The resources tab of the assign-all-tasks dialog: the assignment list panel in assign mode,
 * showing the process's template and its task states, with a choice of the template's
 * assignment lists whose resources are loaded into it.
 */
public class AssignAllTasksPanel extends AssignmentListPanel
{
    private IMANComponentProcess process;
    private JComboBox listCombo = new JComboBox();

    public AssignAllTasksPanel(IMANSession session, IMANComponentProcess process)
    {
        super(null, session, true);
        this.process = process;
        JPanel listPanel = new JPanel(new HorizontalLayout());
        listPanel.add("left.nobind", new JLabel(reg.getString("assignmentLists")));
        listPanel.add("left.bind", listCombo);
        add("top.bind", listPanel);
        listCombo.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                IMANComponentAssignmentList list = getSelectedList();
                if (list != null)
                {
                    load(list);
                }
            }
        });
    }

    /**
     * Shows the template with the process's task states and offers the template's lists.
     */
    public void open(IMANComponentTaskTemplate procTemplate)
    {
        super.open(procTemplate);
        applyProcess(process);
        listCombo.removeAllItems();
        listCombo.addItem("");
        try
        {
            IMANComponent[] lists = session.getTypeComponent("EPMAssignmentList").extent();
            for (int i = 0; lists != null && i < lists.length; i++)
            {
                IMANComponentAssignmentList list = (IMANComponentAssignmentList) lists[i];
                if (procTemplate.equals(list.getProcessTemplate()))
                {
                    listCombo.addItem(list);
                }
            }
        }
        catch (Exception e)
        {
            MessageBox.post(e);
        }
    }

    /**
     * The assignment list chosen in the panel, or null.
     */
    public IMANComponentAssignmentList getSelectedList()
    {
        Object selected = listCombo.getSelectedItem();
        return (selected instanceof IMANComponentAssignmentList) ? (IMANComponentAssignmentList) selected : null;
    }
}

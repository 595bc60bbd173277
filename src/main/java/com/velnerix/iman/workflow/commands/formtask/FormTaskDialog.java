package com.velnerix.iman.workflow.commands.formtask;

import com.velnerix.iman.commands.open.OpenFormDialog;
import com.velnerix.iman.kernel.IMANComponentTask;

import java.awt.Frame;

/**
 * Non-modal form dialog for a task. It installs a FormTaskPanel in place of the base dialog's own
 * setup.
 */
public class FormTaskDialog extends OpenFormDialog {

    private IMANComponentTask task;

    /**
     * Creates a new FormTaskDialog
     *
     * @param parent Dialog parent component
     * @param task Task whose form is shown
     */
    public FormTaskDialog(Frame parent, IMANComponentTask task) throws Exception {
        super(parent, task.getTaskForm());
        this.task = task;
        initFormPanel();
    }

    /**
     * Creates a new instance of FormTaskDialog
     */
    public FormTaskDialog(IMANComponentTask task) throws Exception {
        super(task.getTaskForm());
        this.task = task;
        initFormPanel();
    }

    /**
     * Does nothing; the dialog is set up by initFormPanel.
     */
    @Override
    protected void initializeOpenFormDlg() throws Exception {
    }

    private void initFormPanel() throws Exception {
        setTitle(form.toString());
        // This runs after super has set form from task.getTaskForm(), and it replaces formPanel
        // with the task-specific panel.
        this.formPanel = new FormTaskPanel(this, task);
        getContentPane().add(this.formPanel);
        pack();
        centerToScreen(1.1, 1.0, .4, .5);
        setModal(false);
        this.formPanel.setModal(false);
    }
}

/*
 * Shows a workflow task's form with an added done check box, plus a required password field when
 * the task is secure. initPanel builds these controls, then settles edit rights and control
 * states. Saving with the box ticked triggers completion of the task using the entered password.
 * Change events for the same task refresh the form and re-run the state logic, which ties the box
 * to whether the task has completed.
 */
package com.velnerix.iman.workflow.commands.formtask;

import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.open.OpenFormPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANTaskState;
import com.velnerix.iman.workflow.commands.complete.CompleteOperation;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.Registry;

import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;

public class FormTaskPanel extends OpenFormPanel {

    private JCheckBox doneBox;
    private IMANComponentTask task;
    private Registry registry;
    /**
     * Stays false if the secure check throws, and then the password label and field are never
     * created; each use of passwordTextField is guarded by this flag.
     */
    private boolean is_secure_task = false;
    protected JLabel userPassword;
    protected JPasswordField passwordTextField;

    public static final String DONE_BOX_LABEL_REG_KEY = "doneLabel";

    public FormTaskPanel(IMANComponentTask task) throws Exception {
        super(task.getTaskForm());
        // registry and task are assigned after the superclass constructor and before initPanel,
        // which reads both.
        registry = Registry.getRegistry(this);
        this.task = task;
        initPanel();
    }

    public FormTaskPanel(FormTaskDialog dialog, IMANComponentTask task) throws Exception {
        super(dialog, task.getTaskForm());
        registry = Registry.getRegistry(this);
        this.task = task;
        initPanel();
    }

    protected void initPanel() {

        JLabel doneBoxLabel = new JLabel(registry.getString(DONE_BOX_LABEL_REG_KEY));
        ImageIcon checkIcon = registry.getUnionImageIcon("checked.ICON", "finish.ICON", getBackground());
        ImageIcon unCheckIcon = registry.getUnionImageIcon("unChecked.ICON", "finish.ICON", getBackground());
        doneBox = new JCheckBox(unCheckIcon);
        doneBox.setSelectedIcon(checkIcon);
        doneBox.setDisabledSelectedIcon(ImageUtilities.createGrayscaleImageIcon(checkIcon));
        doneBox.setDisabledIcon(ImageUtilities.createGrayscaleImageIcon(unCheckIcon));
        doneBox.setSelected(false);

        try {
            is_secure_task = task.isSecureTask();
            if (is_secure_task) {
                userPassword = new JLabel(registry.getString("passwordLabel"));
                passwordTextField = new JPasswordField(20) {

                    public void paint(Graphics g) {
                        super.paint(g);
                        Painter.paintIsRequired(this, g);
                    }
                };
            }
        } catch (IMANException x) {
            handleException(x);
        }

        bottomPanel.add("left", doneBoxLabel);
        bottomPanel.add("left", doneBox);

        if (is_secure_task) {
            bottomPanel.add("center", userPassword);
            bottomPanel.add("center", passwordTextField);
        }

        // Edit rights must be settled before setMyState, which enables or disables the controls
        // from okToModify.
        initOkToModify();
        setMyState();
    }

    /**
     * Method initOkToModify
     *
     * @return returns boolean okToModify
     */
    protected boolean initOkToModify() {
        // The superclass sets okToModify first and this method only narrows it: a task not in the
        // STARTED state is read-only, and a started task is editable only for a valid performer.
        // If the lookup throws, the superclass value stays.
        super.initOkToModify();

        if (okToModify && task != null) {
            try {
                if (task.getState() == IMANTaskState.STARTED) {
                    okToModify = task.isValidPerformer();
                } else {
                    okToModify = false;
                }
            } catch (Exception x) {
                handleException(x);
            }
        }
        return okToModify;
    }

    protected void postSaveFormUpdates() {
        // Completion is triggered only when the box is ticked, with an empty second argument and
        // an empty password for non-secure tasks.
        if (doneBox.isSelected()) {
            CompleteOperation.triggerComplete(this.task, "", getPassword());
        }
    }

    public void setState() {
        super.setState();
        setMyState();
        revalidate();
        repaint();
    }

    private void setMyState() {
        if (task != null) {
            try {
                // The box is ticked only for a COMPLETED task; if the state lookup throws, it
                // keeps its previous tick while the enabling below still runs.
                if (task.getState() == IMANTaskState.COMPLETED) {
                    doneBox.setSelected(true);
                } else {
                    doneBox.setSelected(false);
                }
            } catch (Exception x) {
                handleException(x);
            }
            if (okToModify) {
                if (is_secure_task) {
                    passwordTextField.setEnabled(true);
                }
                doneBox.setEnabled(true);
            } else {
                if (is_secure_task) {
                    passwordTextField.setEnabled(false);
                }
                doneBox.setEnabled(false);
            }
        }
    }

    public String getPassword() {
        if (is_secure_task) {
            // Non-secure tasks get an empty string, so callers never receive null.
            return String.valueOf(passwordTextField.getPassword());
        }
        return new String("");
    }

    @Override
    protected void processComponentEventsRequest(AIFComponentEvent[] events) {
        try {
            if (task != null) {
                for (int i = 0; i < events.length; i++) {
                    InterfaceAIFComponent component = events[i].getComponent();
                    // Only change events for a task equal to this panel's task matter; all other
                    // events are ignored.
                    if (component instanceof IMANComponentTask) {
                        // Does this change event concern the task of the form
                        // being edited?
                        if ((events[i] instanceof AIFComponentChangeEvent)
                                && IMANComponent.equals((IMANComponent) component, task)) {
                            // Refresh the form and reprocess its state
                            form.refresh();
                            processSetState();
                            // Returning after the first match refreshes the form at most once per
                            // batch of events.
                            return;
                        }
                    }
                }
            }

        } catch (Exception x) {
            // Failures from the refresh or state processing are shown to the user instead of
            // propagating.
            MessageBox.post(x);
        }
    }
}

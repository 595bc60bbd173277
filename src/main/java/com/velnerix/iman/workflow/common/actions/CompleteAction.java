/*
 * Collects the selected tasks and hands them all at once, with the parent frame, to the command
 * bound to this action's key, which runs modally a single time. Each selected object that is not a
 * task produces its own warning and is left out. If nothing is selected, or no task remains, no
 * command is created. Any exception is shown in a message box on the parent frame.
 */
package com.velnerix.iman.workflow.common.actions;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.util.Vector;

public class CompleteAction
    extends AbstractAIFAction
{
    private static final String NO_COMMAND_MSG_REG_KEY =
        "noCommandMessage";
    private static final String NOT_A_TASK_MSG_REG_KEY =
        "selectedObjectsIsNotTaskMessage";
    private static final String NOTHING_SELECTED_MSG_REG_KEY =
        "noObjectsSelected";
    /**
     * Used only as a prefix: the no-selection warning takes its title from this key with .TITLE
     * appended, that is performNoSelection.TITLE.
     */
    private static final String PERFORM_NO_SELECTION_MSG_REG_KEY =
        "performNoSelection";

    public CompleteAction(AbstractAIFUIApplication application,
                          String actionKey)
    {
        super(application, actionKey);
    }

    public CompleteAction(AbstractAIFUIApplication application,
                          Registry registry,
                          String actionKey)
    {
        super(application, registry, actionKey);
    }

    public void run()
    {
        try
        {
            InterfaceAIFComponent[] items =
                this.application.getTargetComponents();
            int numjobs = 0;
            // numjobs is assigned in the condition only to test the count; the loop below reads
            // items.length directly.
            if ( (items == null) || ( (numjobs = items.length) < 1))
            {
                MessageBox mb = new MessageBox(this.registry.
                    getString(NOTHING_SELECTED_MSG_REG_KEY),
                    this.registry.getString(PERFORM_NO_SELECTION_MSG_REG_KEY +
                                            ".TITLE"),
                    MessageBox.WARNING);
                mb.setModal(true);
                mb.setVisible(true);
                return;
            }
            // Sized to the number of selected items, the most tasks it can hold; trimToSize then
            // drops spare capacity. Example: five selected items of which two are tasks leave a
            // vector of size two.
            Vector targetJobList = new Vector(items.length);

            for (int i = 0; i < items.length; i++)
            {
                if (items[i] instanceof IMANComponentTask)
                {
                    targetJobList.addElement(items[i]);
                }
                else
                {
                    MessageBox mb = new MessageBox(this.registry.
                        getString(NOT_A_TASK_MSG_REG_KEY) + ": " +
                                                   items[i].toString(),
                                                   "",
                                                   MessageBox.WARNING);
                    mb.setModal(true);
                    mb.setVisible(true);
                }
            }
            targetJobList.trimToSize();

            // Returns without a further message, since each non-task has already had its own
            // warning.
            if (targetJobList.size() < 1)
            {
                return;
            }

            // The vector is copied into a typed task array so the command receives
            // IMANComponentTask[] rather than a Vector.
            IMANComponentTask[] jobs = new IMANComponentTask[targetJobList.
                size()];
            targetJobList.copyInto(jobs);

            String key = this.getCommandKey();

            AbstractAIFCommand cmd = (AbstractAIFCommand)
                this.registry.newInstanceFor(key,
                                             new Object[]{this.parent, jobs});
            // A null command means the registry could not supply one for the key, so a warning
            // with an empty title is shown instead.
            if (cmd == null)
            {
                MessageBox mb = new MessageBox(this.registry.
                    getString(NO_COMMAND_MSG_REG_KEY), "", MessageBox.WARNING);
                mb.setModal(true);
                mb.setVisible(true);
            }
            else
            {
                cmd.executeModal();
            }
        }

        catch (Exception e)
        {
            MessageBox mb = new MessageBox(this.parent, e);
            mb.setModal(true);
            mb.setVisible(true);
        }
    }
}

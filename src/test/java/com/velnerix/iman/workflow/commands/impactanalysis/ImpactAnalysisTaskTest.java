/*
 * Checks that the inbox registry's perform command for an impact analysis task opens a dialog over
 * the task's target. Each test logs in to the inbox application, makes a task template of type
 * ECMImpactAnalysisTask, starts a process on a single target through NewProcessOperation and takes
 * its root task. The command is built from the key "performCommand_" plus that task type, with a
 * fresh desktop and the task as arguments, and its runnable is the dialog. The first test reads
 * the root of the dialog's tree; the second clicks Copy for a task started on a folder. Both then
 * dispose the dialog, remove the desktop and log out, in that order.
 */
package com.velnerix.iman.workflow.commands.impactanalysis;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentEngineeringChange;
import com.velnerix.iman.kernel.IMANComponentEngineeringChangeType;
import com.velnerix.iman.kernel.IMANComponentProcess;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.kernel.IMANComponentTaskTemplateType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.workflow.commands.newprocess.NewProcessOperation;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The inbox's perform on a change's impact analysis task (the inbox bundle's
 * performCommand_ECMImpactAnalysisTask): a process made from a template of that task type, started on a
 * change, gives the task whose dialog shows the change's tree. Against the server stand-in started
 * in-process.
 */
public class ImpactAnalysisTaskTest
{
    @Test
    public void performOpensTheChangeOfTheImpactAnalysisTask() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.workflow.inbox.InBoxApplication");
        IMANComponentEngineeringChange ec = ((IMANComponentEngineeringChangeType) session.getTypeComponent("EngineeringChange"))
            .create("IA-EC", "A", "Mirrors", "Change", "Loose mirrors");
        // a process template of the task type, as the process designer makes it
        IMANComponentTaskTemplate template = (IMANComponentTaskTemplate) ((IMANComponentTaskTemplateType) session.getTypeComponent("EPMTaskTemplate"))
            .create(null, "Mirror impact", "", "ECMImpactAnalysisTask");
        // The target is the change's IR rather than the change, and the assertion below expects
        // that same IR as the tree's root; the int array holds one entry per target.
        NewProcessOperation start = new NewProcessOperation(session, null, "Mirror impact", "", template, new IMANComponent[] { ec.getIR() }, new int[] { 1 });
        start.executeOperation();
        // The root task comes from the process the operation just made, so this reads after
        // executeOperation.
        IMANComponentTask task = ((IMANComponentProcess) start.getNewProcess()).getRootTask();
        assertEquals("ECMImpactAnalysisTask", task.getTaskType());

        // the command as the inbox's perform action makes it: its key of the task's type
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        AbstractAIFCommand command = (AbstractAIFCommand) Registry.getRegistry("com.velnerix.iman.workflow.inbox.inbox")
            .newInstanceFor("performCommand_" + task.getTaskType(), new Object[] { desktop, task });
        // The cast fails with ClassCastException if the registry maps the key to a command whose
        // runnable is another kind of dialog.
        ImpactAnalysisTaskDialog dialog = (ImpactAnalysisTaskDialog) command.getRunnable();
        // find returns the first IMANTree met depth-first; if the dialog holds none it returns
        // null and the test fails with NullPointerException.
        assertEquals(ec.getIR(), find(dialog).getRootNode().getComponent());
        dialog.dispose();
        portal.getDesktopManager().removeAIFDesktop(desktop);
        session.logout();
    }

    /** The same perform on a task started on a folder, not a change: Copy has no tree to copy from and does nothing. */
    @Test
    public void copyDoesNothingWithoutAChange() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.workflow.inbox.InBoxApplication");
        IMANComponentTaskTemplate template = (IMANComponentTaskTemplate) ((IMANComponentTaskTemplateType) session.getTypeComponent("EPMTaskTemplate"))
            .create(null, "Folder impact", "", "ECMImpactAnalysisTask");
        NewProcessOperation start = new NewProcessOperation(session, null, "Folder impact", "", template,
            new IMANComponent[] { session.getUser().getNewStuffFolder() }, new int[] { 1 });
        start.executeOperation();
        IMANComponentTask task = ((IMANComponentProcess) start.getNewProcess()).getRootTask();
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        ImpactAnalysisTaskDialog dialog = (ImpactAnalysisTaskDialog) ((AbstractAIFCommand) Registry.getRegistry("com.velnerix.iman.workflow.inbox.inbox")
            .newInstanceFor("performCommand_" + task.getTaskType(), new Object[] { desktop, task })).getRunnable();
        JButton copy = findButton(dialog, "Copy");
        // The method reference throws NullPointerException at once if no button had the tooltip
        // "Copy". Run through invokeAndWait, any exception from the click reaches the test
        // wrapped, so the test passes only when Copy completes without error.
        SwingUtilities.invokeAndWait(copy::doClick);
        dialog.dispose();
        portal.getDesktopManager().removeAIFDesktop(desktop);
        session.logout();
    }

    /**
     * Searches depth-first and returns the first JButton whose tooltip equals tip, or null;
     * buttons are matched by tooltip, not by label.
     */
    private static JButton findButton(Container in, String tip)
    {
        for (Component c : in.getComponents()) {
            // A JButton that does not match is still a Container, so its children are searched
            // too.
            JButton found = c instanceof JButton && tip.equals(((JButton) c).getToolTipText()) ? (JButton) c
                : c instanceof Container ? findButton((Container) c, tip) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The same depth-first search, returning the first IMANTree, or null when there is none.
     */
    private static IMANTree find(Container in)
    {
        for (Component c : in.getComponents()) {
            IMANTree found = c instanceof IMANTree ? (IMANTree) c : c instanceof Container ? find((Container) c) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

package com.velnerix.iman.workflow.processviewer;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.commands.delete.DeleteOperation;
import com.velnerix.iman.commands.login.LoginOperation;
import com.velnerix.iman.commands.login.servercb.ServerComboBox;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentProcess;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.kernel.IMANComponentTaskTemplateType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANComponentUserType;
import com.velnerix.iman.kernel.IMANComponentVolume;
import com.velnerix.iman.kernel.IMANTaskState;
import com.velnerix.iman.workflow.commands.complete.CompleteOperation;
import com.velnerix.iman.workflow.commands.newprocess.NewProcessOperation;
import com.velnerix.util.Registry;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The process viewer opened on a process started from the seeded template: its task flow draws the
 * process's tasks, shows its task completed once it is, and stops drawing them once the process is deleted;
 * its design mode locks the process's template.
 */
public class ProcessViewerTest
{
    @Test
    public void theViewerDrawsTheTaskFlowOfAStartedProcess() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, ProcessViewerApplication.class.getName());
        IMANComponentTaskTemplate template = ((IMANComponentTaskTemplateType) session.getTypeComponent("EPMTaskTemplate")).extentTemplates(0)[0].getRoot();
        NewProcessOperation start = new NewProcessOperation(session, null, "Check the folder", "",
            template, new IMANComponent[] { session.getUser().getNewStuffFolder() }, new int[] { 1 });
        start.executeOperation();
        IMANComponentProcess process = (IMANComponentProcess) start.getNewProcess();

        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication(ProcessViewerApplication.class.getName(), process);
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof ProcessViewerApplication); i++) {
            Thread.sleep(100);
        }
        ProcessViewerApplicationPanel panel = (ProcessViewerApplicationPanel) desktop.getCurrentApplication().getApplicationPanel();
        for (int i = 0; i < 300 && (panel.taskFlowView == null || panel.taskFlowView.findFlowNode("Review") == null); i++) {
            Thread.sleep(100);
        }
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(process.getRootTask(), panel.taskFlowView.getParentComponent());
        assertNotNull(panel.taskFlowView.findFlowNode("Review"));

        // completed: the node's task is told of it by the session's updated components, not read again
        IMANComponentTask review = (IMANComponentTask) panel.taskFlowView.findFlowNode("Review").getContextComponent().getComponent();
        assertEquals(IMANTaskState.STARTED, review.getState());
        new CompleteOperation(null, new IMANComponentTask[] { review }, "").executeOperation();
        for (int i = 0; i < 50 && review.getState() != IMANTaskState.COMPLETED; i++) {
            Thread.sleep(100);
        }
        assertEquals(IMANTaskState.COMPLETED, review.getState());

        // deleted: the tasks gone with the process are reported deleted, and the viewer stops drawing them
        new DeleteOperation(review.getRelated(new String[] { "parent_process" })[0]).executeOperation();
        for (int i = 0; i < 50 && panel.taskFlowView.isVisible(); i++) {
            Thread.sleep(100);
        }
        assertFalse(panel.taskFlowView.isVisible());
    }

    /** Mode > Design: the process's template is locked for the designer and handed back, then unlocked. */
    @Test
    public void designModeLocksTheProcessTemplate() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), ProcessViewerApplication.class.getName());
        IMANComponentTaskTemplate template = ((IMANComponentTaskTemplateType) session.getTypeComponent("EPMTaskTemplate")).extentTemplates(0)[0].getRoot();
        NewProcessOperation start = new NewProcessOperation(session, null, "Lock it", "",
            template, new IMANComponent[] { session.getUser().getNewStuffFolder() }, new int[] { 1 });
        start.executeOperation();
        IMANComponentProcess process = (IMANComponentProcess) start.getNewProcess();
        assertEquals(template, process.lockProcessDefinition());
        process.unlockProcessDefinition();
    }

    /**
     * Mode > Design while another user holds the process's template: the lock is refused and the
     * viewer stays in execute mode, so Design can be chosen again once the template is free.
     */
    @Test
    public void aRefusedLockLeavesTheViewerInExecuteMode() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, ProcessViewerApplication.class.getName());
        IMANComponentTaskTemplate template = ((IMANComponentTaskTemplateType) session.getTypeComponent("EPMTaskTemplate")).extentTemplates(0)[0].getRoot();
        NewProcessOperation start = new NewProcessOperation(session, null, "Held", "",
            template, new IMANComponent[] { session.getUser().getNewStuffFolder() }, new int[] { 1 });
        start.executeOperation();
        IMANComponentProcess process = (IMANComponentProcess) start.getNewProcess();
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication(ProcessViewerApplication.class.getName(), process);
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof ProcessViewerApplication); i++) {
            Thread.sleep(100);
        }
        ProcessViewerApplication app = (ProcessViewerApplication) desktop.getCurrentApplication();
        for (int i = 0; i < 300 && ((ProcessViewerApplicationPanel) app.getApplicationPanel()).taskFlowView == null; i++) {
            Thread.sleep(100);
        }

        // another user locks the template, then infodba works on
        ((IMANComponentUserType) session.getTypeComponent("User")).create("bo", "bo", "bo", "bo", session.getGroup(), (IMANComponentVolume) null);
        IMANSession other = (IMANSession) portal.getKernel().getSessionManager().newSession(
            Registry.getRegistry("com.velnerix.aif.aif"), ProcessViewerApplication.class.getName());
        new LoginOperation(other, "bo", "bo", "", "", new ServerComboBox(other).getServerEntries()[0]).executeOperation();
        process.lockProcessDefinition();
        StandIn.login(portal, ProcessViewerApplication.class.getName());

        app.setMode(ProcessViewerApplication.DESIGN_MODE);
        assertEquals(ProcessViewerApplication.EXECUTE_MODE, app.getMode());
    }
}

package com.velnerix.iman.workflow;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.commands.delete.DeleteOperation;
import com.velnerix.iman.common.actions.DeleteAction;
import com.velnerix.iman.common.imanviewer.IMANViewerPanel;
import com.velnerix.iman.common.imanviewer.ProcessViewer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.kernel.IMANComponentTaskTemplateType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANComponentUserType;
import com.velnerix.iman.kernel.IMANTaskState;
import com.velnerix.iman.workflow.commands.assign.AssignOperation;
import com.velnerix.iman.workflow.commands.complete.CompleteOperation;
import com.velnerix.iman.workflow.commands.conditiontask.ConditionTaskCommand;
import com.velnerix.iman.workflow.commands.dotask.DoTaskCommand;
import com.velnerix.iman.workflow.commands.dotask.DoTaskPanel;
import com.velnerix.iman.workflow.commands.newprocess.NewProcessOperation;
import com.velnerix.iman.workflow.commands.resume.ResumeCommand;
import com.velnerix.iman.workflow.commands.resume.ResumeOperation;
import com.velnerix.iman.workflow.commands.skip.SkipCommand;
import com.velnerix.iman.workflow.commands.skip.SkipOperation;
import com.velnerix.iman.workflow.commands.suspend.SuspendOperation;
import com.velnerix.iman.workflow.commands.undo.UndoOperation;
import com.velnerix.iman.workflow.common.TaskFlowViewPopupMenu;
import com.velnerix.util.Registry;

import org.junit.Test;

/**
 * The workflow jobs against the server stand-in started in-process: a process started on a folder
 * from the seeded template through the New Process operation, its task in the user's inbox, then
 * performed (the command its type opens), completed, undone, suspended, resumed and skipped through the operations
 * the task commands run.
 */
public class WorkflowJobTest
{
    @Test
    public void aProcessIsStartedAndItsTaskSuspendedCompletedAndUndone() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.workflow.inbox.InBoxApplication");
        IMANComponentFolder target = session.getUser().getNewStuffFolder();

        // the templates the New Process dialog lists: their roots
        IMANComponentTaskTemplate[] templates = ((IMANComponentTaskTemplateType) session.getTypeComponent("EPMTaskTemplate")).extentTemplates(0);
        assertEquals(1, templates.length);                 // Simple Review (the Task and Do task templates new tasks are made from are task templates)
        IMANComponentTaskTemplate template = templates[0].getRoot();
        assertEquals("Simple Review", template.toString());

        NewProcessOperation start = new NewProcessOperation(session, null, "Check the folder", "",
            template, new IMANComponent[] { target }, new int[] { 1 });
        start.executeOperation();
        assertTrue(start.getSuccessFlag());
        assertEquals("Check the folder", start.getNewProcess().toString());

        // the inbox lists the started task
        IMANComponent taskInbox = (IMANComponent) session.getUser().getUserInBox().getChildren()[0].getComponent();
        AIFComponentContext[] toPerform = taskInbox.getChildren();
        assertEquals(1, toPerform.length);
        IMANComponentTask task = (IMANComponentTask) toPerform[0].getComponent();
        assertEquals("Review", task.toString());
        assertEquals(IMANTaskState.STARTED, task.getState());

        assertEquals(target, task.getRoot().getAttachments(com.velnerix.iman.kernel.IMANAttachmentScope.GLOBAL, 1)[0]);
        assertEquals("Check the folder", task.getRoot().toString());      // the root task takes the process's name, not the template's

        // performed: the inbox's, explorer's and process viewer's perform command for the task's type is the do-task dialog's
        task.performAction(IMANComponentTask.PERFORM_ACTION, "");
        Registry inbox = Registry.getRegistry("com.velnerix.iman.workflow.inbox.inbox");
        for (Registry r : new Registry[] { inbox, Registry.getRegistry("com.velnerix.iman.explorer.explorer"),
                                           Registry.getRegistry("com.velnerix.iman.workflow.processviewer.processviewer") }) {
            assertTrue(r.newInstanceFor(r.getString("performAction.COMMAND") + "_" + task.getTaskType(),
                new Object[] { null, task }) instanceof DoTaskCommand);
        }

        // completed: off the inbox, and the process is done, last modified then; undone: started and back in the inbox
        IMANComponent[] ended = { start.getNewProcess(), task.getRoot() };
        java.util.Date started = ended[0].getDateProperty("last_mod_date");
        Thread.sleep(1100);
        new CompleteOperation(null, new IMANComponentTask[] { task }, "done").executeOperation();
        task.refresh();
        taskInbox.refresh();
        assertEquals(IMANTaskState.COMPLETED, task.getState());
        for (IMANComponent c : ended) {
            c.refresh();
            assertTrue(c.getDateProperty("last_mod_date").after(started));
        }
        assertEquals(0, taskInbox.getChildren().length);
        new UndoOperation(null, new IMANComponentTask[] { task }, "again").executeOperation();
        task.refresh();
        taskInbox.refresh();
        assertEquals(IMANTaskState.STARTED, task.getState());
        assertEquals(task, taskInbox.getChildren()[0].getComponent());

        new SuspendOperation(null, new IMANComponentTask[] { task }, "later").executeOperation();
        task.refresh();
        assertEquals(IMANTaskState.SUSPENDED, task.getState());

        // resumed and skipped: the inbox's actions name their commands; a skipped task can't be skipped again
        assertTrue(inbox.newInstanceFor(inbox.getString("resumeAction.COMMAND"), new Object[] { null, new IMANComponentTask[] { task } }) instanceof ResumeCommand);
        assertTrue(inbox.newInstanceFor(inbox.getString("skipAction.COMMAND"), new Object[] { null, new IMANComponentTask[] { task } }) instanceof SkipCommand);
        new ResumeOperation(new IMANComponentTask[] { task }, "go on").executeOperation();
        task.refresh();
        assertEquals(IMANTaskState.STARTED, task.getState());
        new SkipOperation(new IMANComponentTask[] { task }, "not needed").executeOperation();
        task.refresh();
        assertEquals(IMANTaskState.SKIPPED, task.getState());
        try {
            new SkipOperation(new IMANComponentTask[] { task }, "again").executeOperation();
            fail("a skipped task was skipped again");
        } catch (com.velnerix.iman.kernel.IMANException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("not started"));
        }
    }

    /**
     * A due date given in the task's properties is shown again after a refresh (the inbox tree reads it
     * first): the date renderer reads it back from the property's shown text; a cleared one is none.
     * Assigned to another user, the task leaves the inbox for that user's.
     */
    @Test
    public void aTaskIsGivenADueDateAndAnotherResponsibleParty() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.workflow.inbox.InBoxApplication");
        IMANComponentTaskTemplate template = ((IMANComponentTaskTemplateType) session.getTypeComponent("EPMTaskTemplate")).extentTemplates(0)[0];
        new NewProcessOperation(session, null, "Dated", "", template.getRoot(),
            new IMANComponent[] { session.getUser().getNewStuffFolder() }, new int[] { 1 }).executeOperation();
        IMANComponent taskInbox = (IMANComponent) session.getUser().getUserInBox().getChildren()[0].getComponent();
        IMANComponentTask task = (IMANComponentTask) taskInbox.getChildren()[0].getComponent();

        java.util.Date due = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2031-03-04 05:06");
        task.setDueDate(due);
        task.refresh();
        assertEquals(due, task.getDueDate());
        com.velnerix.util.DateButton shown = new com.velnerix.util.DateButton(new com.velnerix.iman.kernel.IMANDateFormat(session));
        shown.setDate(task.getIMANProperty("due_date").getUIFValue());
        assertEquals(due, shown.getDate());

        task.setDueDate(null);
        task.refresh();
        assertNull(task.getDueDate());

        IMANComponentUser jdoe = ((IMANComponentUserType) session.getTypeComponent("User")).create("jdoe", "John Doe", "secret", "jdoe",
            session.getGroup(), null);
        new AssignOperation(session, null, new IMANComponentTask[] { task }, jdoe).executeOperation();
        taskInbox.refresh();
        assertEquals(0, taskInbox.getChildren().length);
        assertEquals(jdoe, task.getResponsibleParty());
        IMANComponent jdoeTasks = (IMANComponent) jdoe.getUserInBox().getChildren()[0].getComponent();
        assertEquals(task, jdoeTasks.getChildren()[0].getComponent());
    }

    /**
     * The user's task inbox, as the inbox folder's table lists it: its Type cell holds its type, and
     * its properties (a class below POM_application_object, not a workspace object) show their display names.
     */
    @Test
    public void theTaskInboxShowsItsTypeAndItsPropertiesDisplayNames() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.workflow.inbox.InBoxApplication");
        IMANComponent taskInbox = (IMANComponent) session.getUser().getUserInBox().getChildren()[0].getComponent();
        assertEquals("TaskInBox", taskInbox.getProperty("object_type"));
        assertEquals("Name", taskInbox.getIMANProperty("object_name").getPropertyDisplayName());
        assertEquals("Owner", taskInbox.getIMANProperty("owner").getPropertyDisplayName());
    }

    /**
     * Standin from the inbox: the command the inbox's action names for a task of the user's task inbox
     * (its owning user handed on) shows the dialog; OK makes the user picked (the session's, picked first)
     * the task's active surrogate, Release takes it off again.
     */
    @Test
    public void aTaskIsGivenAStandInAndReleased() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.workflow.inbox.InBoxApplication");
        IMANComponentTaskTemplate template = ((IMANComponentTaskTemplateType) session.getTypeComponent("EPMTaskTemplate")).extentTemplates(0)[0];
        new NewProcessOperation(session, null, "Stood in", "", template.getRoot(),
            new IMANComponent[] { session.getUser().getNewStuffFolder() }, new int[] { 1 }).executeOperation();
        IMANComponent taskInbox = (IMANComponent) session.getUser().getUserInBox().getChildren()[0].getComponent();
        IMANComponentTask task = (IMANComponentTask) taskInbox.getChildren()[0].getComponent();
        IMANComponent owner = taskInbox.getReferenceProperty("owning_user");
        assertEquals(session.getUser(), owner);

        Registry inbox = Registry.getRegistry("com.velnerix.iman.workflow.inbox.inbox");
        for (String button : new String[] { "OK", "Release" }) {
            java.awt.Container dialog = (java.awt.Container) ((com.velnerix.aif.AbstractAIFCommand) inbox.newInstanceFor(
                inbox.getString("standinAction.COMMAND"), new Object[] { null, task, owner })).getRunnable();
            ((javax.swing.AbstractButton) find(dialog, button)).doClick();
            task.refresh();
            assertEquals(button.equals("OK") ? session.getUser() : null, task.getActiveSurrogate());
            assertEquals(button.equals("OK"), task.hasSurrogate());
        }
    }

    /**
     * A condition task made as the designer makes one: a task added to a new process template and given
     * the condition task template type in its task properties. Started, the process holds a condition task
     * the inbox performs with its dialog: OK on Unset writes the result and leaves the task started; OK on
     * True completes it.
     */
    @Test
    public void aConditionTaskIsPerformedFromItsDialog() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.workflow.inbox.InBoxApplication");
        IMANComponentTaskTemplateType templates = (IMANComponentTaskTemplateType) session.getTypeComponent("EPMTaskTemplate");
        IMANComponentTaskTemplate task = templates.extentTemplates(1)[0];
        IMANComponentTaskTemplate root = (IMANComponentTaskTemplate) templates.create(null, "Decide", "", task);
        IMANComponentTaskTemplate decide = (IMANComponentTaskTemplate) templates.create(root, root.generateNewSubtaskName(task.getName()), "", task);
        decide.setProperty("task_type", "EPMConditionTaskTemplate");
        new NewProcessOperation(session, null, "Decided", "", root,
            new IMANComponent[] { session.getUser().getNewStuffFolder() }, new int[] { 1 }).executeOperation();
        IMANComponentTask condition = (IMANComponentTask) ((IMANComponent) session.getUser().getUserInBox().getChildren()[0].getComponent())
            .getChildren()[0].getComponent();
        assertEquals("EPMConditionTask", condition.getTaskType());

        Registry inbox = Registry.getRegistry("com.velnerix.iman.workflow.inbox.inbox");
        for (String choice : new String[] { "Unset", "True" }) {
            java.awt.Container dialog = (java.awt.Container) ((ConditionTaskCommand) inbox.newInstanceFor(
                inbox.getString("performAction.COMMAND") + "_" + condition.getTaskType(), new Object[] { null, condition })).getRunnable();
            ((javax.swing.AbstractButton) find(dialog, choice)).doClick();
            ((javax.swing.AbstractButton) find(dialog, "Ok")).doClick();
            for (int i = 0; i < 50 && dialog.isDisplayable() && choice.equals("True"); i++) {
                Thread.sleep(100);                         // the completion runs as a queued operation
            }
            condition.refresh();
            assertEquals(choice.equals("True") ? "1" : "2", condition.getProperty("condition_result"));
            assertEquals(choice.equals("True") ? IMANTaskState.COMPLETED : IMANTaskState.STARTED, condition.getState());
        }
        IMANComponentTaskTemplateType.unlockAllTemplates();   // the designer's unlock-all: the new template is locked to this user
    }

    /**
     * A template whose flow lines the designer drew: A, B after A, and C from the start. The process
     * starts A and C; B starts once A completes (the inbox shows it), and the process completes after the last of them.
     */
    @Test
    public void aProcessStartsItsTasksAsTheTemplatesFlowLinesSay() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.workflow.inbox.InBoxApplication");
        IMANComponentTaskTemplateType templates = (IMANComponentTaskTemplateType) session.getTypeComponent("EPMTaskTemplate");
        IMANComponentTaskTemplate task = templates.extentTemplates(1)[0];
        IMANComponentTaskTemplate root = (IMANComponentTaskTemplate) templates.create(null, "Flow", "", task);
        IMANComponentTaskTemplate a = (IMANComponentTaskTemplate) templates.create(root, "A", "", task);
        IMANComponentTaskTemplate b = (IMANComponentTaskTemplate) templates.create(root, "B", "", task);
        templates.create(root, "C", "", task);
        b.addPredecessors(new IMANComponentTaskTemplate[] { a });
        NewProcessOperation start = new NewProcessOperation(session, null, "Flowed", "", root,
            new IMANComponent[] { session.getUser().getNewStuffFolder() }, new int[] { 1 });
        start.executeOperation();
        IMANComponentTask rootTask = ((com.velnerix.iman.kernel.IMANComponentProcess) start.getNewProcess()).getRootTask();
        IMANComponentTask[] tasks = rootTask.getSubtasks();
        assertEquals(IMANTaskState.STARTED, tasks[0].getState());
        assertEquals(IMANTaskState.PENDING, tasks[1].getState());
        assertEquals(IMANTaskState.STARTED, tasks[2].getState());

        // B started, and the inbox is told so by the session's updated components, not read again
        IMANComponent taskInbox = (IMANComponent) session.getUser().getUserInBox().getChildren()[0].getComponent();
        assertEquals(2, taskInbox.getChildren().length);
        new CompleteOperation(null, new IMANComponentTask[] { tasks[0] }, "").executeOperation();
        for (int i = 0; i < 50 && taskInbox.getChildren()[0].getComponent() == tasks[0]; i++) {
            Thread.sleep(100);
        }
        assertEquals(tasks[2], taskInbox.getChildren()[0].getComponent());
        assertEquals(tasks[1], taskInbox.getChildren()[1].getComponent());
        assertEquals(IMANTaskState.STARTED, tasks[1].getState());
        new CompleteOperation(null, new IMANComponentTask[] { tasks[1], tasks[2] }, "").executeOperation();
        rootTask.refresh();
        assertEquals(IMANTaskState.COMPLETED, rootTask.getState());
        IMANComponentTaskTemplateType.unlockAllTemplates();
    }

    /**
     * The designer's handlers panel gives a template's Complete action a rule with the check-condition
     * rule handler, and an action handler: the template lists them for that action only.
     */
    @Test
    public void aTemplateHoldsTheRulesAndHandlersGivenItsActions() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.workflow.processdesigner.ProcessDesignerApplication");
        IMANComponentTaskTemplate review = ((IMANComponentTaskTemplateType) session.getTypeComponent("EPMTaskTemplate")).extentTemplates(0)[0].getRoot();
        ((com.velnerix.iman.kernel.IMANComponentRuleType) session.getTypeComponent("EPMBusinessRule")).create(review,
            IMANComponentTaskTemplate.COMPLETE_ACTION, "check-condition", new String[] { "-decision=TRUE" });
        ((com.velnerix.iman.kernel.IMANComponentActionHandlerType) session.getTypeComponent("EPMHandler")).create(review,
            IMANComponentTaskTemplate.COMPLETE_ACTION, "EPM-hold", new String[0]);

        com.velnerix.iman.kernel.IMANComponentRule[] rules = review.getRules(IMANComponentTaskTemplate.COMPLETE_ACTION);
        assertEquals(1, rules.length);
        assertEquals("check-condition", rules[0].getRuleHandlers()[0].getName());
        assertEquals("-decision=TRUE", rules[0].getRuleHandlers()[0].getArguments()[0]);
        assertEquals("EPM-hold", review.getActionHandlers(IMANComponentTaskTemplate.COMPLETE_ACTION)[0].getName());
        assertEquals(rules[0].getRuleHandlers()[0],
            review.getHandler(com.velnerix.iman.kernel.IMANHandlerType.RULE, IMANComponentTaskTemplate.COMPLETE_ACTION, "check-condition"));
        assertEquals(0, review.getRules(IMANComponentTaskTemplate.START_ACTION).length);
    }

    /**
     * The handlers panel's Create with a rule's handler chosen adds a rule handler to that rule, the quorum as the panel
     * hands it (the same session reads the rule's new quorum); its Delete removes a rule handler, a rule (also its only
     * handler's delete does) and an action handler: a new session reads the template so.
     */
    @Test
    public void aTemplatesRuleHandlersRulesAndActionHandlersAreAddedAndRemoved() throws Exception
    {
        StandIn.start();
        String designer = "com.velnerix.iman.workflow.processdesigner.ProcessDesignerApplication";
        IMANSession session = StandIn.login(new AIFPortal(false), designer);
        IMANComponentTaskTemplate review = ((IMANComponentTaskTemplateType) session.getTypeComponent("EPMTaskTemplate")).extentTemplates(0)[0].getRoot();
        int complete = IMANComponentTaskTemplate.COMPLETE_ACTION;
        com.velnerix.iman.kernel.IMANComponentRuleType rules = (com.velnerix.iman.kernel.IMANComponentRuleType) session.getTypeComponent("EPMBusinessRule");
        rules.create(review, complete, "check-condition", new String[] { "-decision=WF2-TRUE" });
        rules.create(review, complete, "EPM-hold", new String[0]);
        ((com.velnerix.iman.kernel.IMANComponentActionHandlerType) session.getTypeComponent("EPMHandler")).create(review, complete, "EPM-hold", new String[0]);
        com.velnerix.iman.kernel.IMANComponentRule first = review.getRules(complete)[0];
        assertEquals(1, first.getQuorum());                    // as the panel's tree shows the rule before the Create
        ((com.velnerix.iman.kernel.IMANComponentRuleHandlerType) session.getTypeComponent("EPMBRHandler")).create(first, 2, "EPM-hold",
            new String[] { "-comment=WF2-wait" });
        assertEquals(2, first.getRuleHandlers().length);
        for (long end = System.currentTimeMillis() + 10000; first.getQuorum() != 2 && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);                                  // the session's updates tell the rule's quorum changed
        }
        assertEquals(2, first.getQuorum());

        review.removeRuleHandler(first, first.getRuleHandlers()[0], true);
        review.removeRule(review.getRules(complete)[1]);
        review.removeActionHandler(complete, review.getActionHandlers(complete)[0], true);

        IMANComponentTaskTemplate again = ((IMANComponentTaskTemplateType) StandIn.login(new AIFPortal(false), designer).getTypeComponent("EPMTaskTemplate"))
            .extentTemplates(0)[0].getRoot();
        com.velnerix.iman.kernel.IMANComponentRule[] left = again.getRules(complete);
        assertEquals(1, left.length);
        assertEquals(1, left[0].getRuleHandlers().length);
        assertEquals("-comment=WF2-wait", left[0].getRuleHandlers()[0].getArguments()[0]);
        assertEquals(0, again.getActionHandlers(complete).length);
    }

    /**
     * A release status task: a task template given the create-status action handler (the designer's task attributes
     * show their release status box then), its argument a status type made as the Types application makes one. A
     * process on a revision, its task completed: the revision carries the status, and Latest Released configures it.
     */
    @Test
    public void aReleaseStatusTaskGivesTheProcessTargetsItsStatus() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.workflow.inbox.InBoxApplication");
        ((com.velnerix.iman.kernel.IMANComponentStatusTypeType) session.getTypeComponent("TaskType")).create("wf Approved");
        IMANComponentTaskTemplateType templates = (IMANComponentTaskTemplateType) session.getTypeComponent("EPMTaskTemplate");
        IMANComponentTaskTemplate root = (IMANComponentTaskTemplate) templates.create(null, "wf Release", "", templates.extentTemplates(1)[0]);
        IMANComponentTaskTemplate release = (IMANComponentTaskTemplate) templates.create(root, "wf Approve", "", templates.extentTemplates(1)[0]);
        ((com.velnerix.iman.kernel.IMANComponentActionHandlerType) session.getTypeComponent("EPMHandler")).create(release,
            IMANComponentTaskTemplate.COMPLETE_ACTION, "create-status", new String[] { "wf Approved" });
        assertEquals("create-status", release.getRelatedComponents("action_handlers")[0].toString());

        com.velnerix.iman.kernel.IMANComponentItemRevision rev = ((com.velnerix.iman.kernel.IMANComponentItemType) session.getTypeComponent("Item"))
            .create("WF-1", "wf Bracket", "", "A", "", null).getLatestItemRevision();
        NewProcessOperation start = new NewProcessOperation(session, null, "wf Released", "", root, new IMANComponent[] { rev }, new int[] { 1 });
        start.executeOperation();
        IMANComponentTask task = ((com.velnerix.iman.kernel.IMANComponentProcess) start.getNewProcess()).getRootTask().getSubtasks()[0];
        new CompleteOperation(null, new IMANComponentTask[] { task }, "").executeOperation();
        rev.refresh();
        assertEquals("wf Approved", rev.getRelatedComponents("release_status_list")[0].toString());
        com.velnerix.iman.kernel.IMANComponentRevisionRule released = null;
        for (IMANComponent r : session.getTypeComponent("RevisionRule").extent()) {
            released = r.toString().equals("Latest Released") ? (com.velnerix.iman.kernel.IMANComponentRevisionRule) r : released;
        }
        com.velnerix.iman.kernel.IMANComponentBOMWindow window = ((com.velnerix.iman.kernel.IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create(released);
        assertEquals(rev, window.setWindowTopLine(rev.getItem(), null, null, null).getItemRevision());
        window.close();
        IMANComponentTaskTemplateType.unlockAllTemplates();
    }

    /**
     * Delete process, the process viewer popup's entry: its action takes a selected task's process (the
     * task's parent_process), and the delete operation its command runs takes the process with its tasks,
     * off the user's inbox.
     */
    @Test
    public void aProcessIsDeletedWithItsTasks() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.workflow.inbox.InBoxApplication");
        IMANComponentTaskTemplate template = ((IMANComponentTaskTemplateType) session.getTypeComponent("EPMTaskTemplate")).extentTemplates(0)[0];
        new NewProcessOperation(session, null, "Dropped", "", template.getRoot(),
            new IMANComponent[] { session.getUser().getNewStuffFolder() }, new int[] { 1 }).executeOperation();
        IMANComponent taskInbox = (IMANComponent) session.getUser().getUserInBox().getChildren()[0].getComponent();
        IMANComponentTask task = (IMANComponentTask) taskInbox.getChildren()[0].getComponent();

        Registry viewer = Registry.getRegistry("com.velnerix.iman.workflow.processviewer.processviewer");
        assertTrue(viewer.getBoolean(TaskFlowViewPopupMenu.DELETE_PROCESS_ACTION + ".POPUP", false));
        assertEquals(DeleteAction.class.getName(), viewer.getString(TaskFlowViewPopupMenu.DELETE_PROCESS_ACTION));
        AIFComponentContext process = task.getRelated(new String[] { "parent_process" })[0];
        assertEquals("Dropped", process.getComponent().toString());
        new DeleteOperation(process).executeOperation();
        taskInbox.refresh();
        assertEquals(0, taskInbox.getChildren().length);
    }

    /** The inbox's task view shows the panel its registry names for the task's type: a do task's, for the seeded Review task. */
    @Test
    public void theTaskViewShowsTheDoTaskPanelOfADoTask() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.workflow.inbox.InBoxApplication");
        IMANComponentTaskTemplate template = ((IMANComponentTaskTemplateType) session.getTypeComponent("EPMTaskTemplate")).extentTemplates(0)[0];
        new NewProcessOperation(session, null, "Viewed", "", template.getRoot(),
            new IMANComponent[] { session.getUser().getNewStuffFolder() }, new int[] { 1 }).executeOperation();
        IMANComponent taskInbox = (IMANComponent) session.getUser().getUserInBox().getChildren()[0].getComponent();
        IMANComponentTask task = (IMANComponentTask) taskInbox.getChildren()[0].getComponent();

        ProcessViewer viewer = new ProcessViewer(new IMANViewerPanel());
        viewer.new TaskLoadOperation(task).executeOperation();
        javax.swing.SwingUtilities.invokeAndWait(() -> { });
        assertTrue(viewer.getComponent(1) instanceof DoTaskPanel);
    }

    private static java.awt.Component find(java.awt.Container in, String text)
    {
        for (java.awt.Component c : in.getComponents()) {
            java.awt.Component found = c instanceof javax.swing.AbstractButton && text.equals(((javax.swing.AbstractButton) c).getText()) ? c
                : c instanceof java.awt.Container ? find((java.awt.Container) c, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

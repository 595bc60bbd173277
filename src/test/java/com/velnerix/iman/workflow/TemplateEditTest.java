/*
 * Drives the process designer's template editing against the server that StandIn.start() runs
 * in-process, logging in through StandIn.login with the designer's class name. Template work goes
 * through the EPMTaskTemplate type component: extentTemplates finds templates, create adds them,
 * modify(true) locks one for editing and the static unlockAllTemplates drops the client's lock
 * records. UI tests post the designer onto a new desktop and poll until it is current. They then
 * queue an empty session operation and an empty invokeAndWait so earlier loading and Swing work
 * has finished. The find helper then searches the built component tree.
 */
package com.velnerix.iman.workflow;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.kernel.IMANComponentTaskTemplateType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANComponentUserType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.commands.login.LoginOperation;
import com.velnerix.iman.commands.login.servercb.ServerComboBox;
import com.velnerix.iman.workflow.common.AbstractProcessApplicationPanel;
import com.velnerix.iman.workflow.common.taskproperties.TaskHandlersPanel;
import com.velnerix.iman.workflow.processdesigner.ProcessDesignerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The process designer's edit of a template against the server stand-in started in-process,
 * through the calls its edit mode and its add-task request make: the released template is taken
 * for editing, a task made from the "Task" template is added under it with the designer's new
 * name and listed among its subtasks; a new process template may not take a name already used.
 * A template taken for editing is locked to its user until the designer unlocks its templates; the
 * designer's Edit on a template another user holds goes back to Browse.
 * The designer's Edit > Template > Do task makes its next new task from the "Do task" template.
 * The handlers panel's Help asks the help server for the chosen handler's page in the handlers folder.
 */
public class TemplateEditTest
{
    /**
     * Class name of the designer, passed to StandIn.login, newSession and postApplication; the
     * first three tests spell out the same string.
     */
    private static final String DESIGNER = "com.velnerix.iman.workflow.processdesigner.ProcessDesignerApplication";

    @Test
    public void aTaskIsAddedToATemplate() throws Exception
    {
        // The server must be running before any login below.
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.workflow.processdesigner.ProcessDesignerApplication");

        // Task templates are reached through the type component registered as EPMTaskTemplate.
        IMANComponentTaskTemplateType templates = (IMANComponentTaskTemplateType) session.getTypeComponent("EPMTaskTemplate");
        IMANComponentTaskTemplate review = null, task = null;
        // Each match overwrites the earlier one, so the last template of each name is kept; both
        // names must be present or the calls below run on null.
        for (IMANComponentTaskTemplate x : templates.extentTemplates(2)) {
            review = x.getName().equals("Simple Review") ? x : review;
            task = x.getName().equals("Task") ? x : task;
        }
        // modify(true) takes the template for editing and hands back the same template.
        assertEquals(review, review.modify(true));
        // The first generated name from the "Task" template is "New Task 1"; after the task is
        // added the numbering moves on to "New Task 2".
        String name = review.generateNewSubtaskName(task.getName());
        assertEquals("New Task 1", name);
        IMANComponentTaskTemplate added = (IMANComponentTaskTemplate) templates.create(review, name, "", task);
        // Drops the cached subtask_template property so the next read includes the task just
        // created.
        review.clearCache("subtask_template");
        // The existing subtask plus the added one gives two, with the new one last at index 1.
        assertEquals(2, review.getSubtaskDefinitions().length);
        assertEquals(added, review.getSubtaskDefinitions()[1]);
        assertEquals("New Task 2", review.generateNewSubtaskName(task.getName()));
        // Passing the type name "EPMDoTask" instead of a template object yields a template of type
        // EPMDoTaskTemplate.
        assertEquals("EPMDoTaskTemplate", templates.create(review, "New Task 2", "", "EPMDoTask").getType());
        try {
            // A null parent makes a new process template; reusing a name already taken raises an
            // IMANException whose message names it.
            templates.create(null, "Simple Review", "", task);
            fail("a second process template named Simple Review");
        } catch (IMANException expected) {
            assertTrue(expected.getMessage().contains("Simple Review"));
        }
    }

    @Test
    public void theTemplateMenusDoTaskMakesDoTasks() throws Exception
    {
        StandIn.start();
        // Look and feels are installed before any designer window is built.
        AIFPortal.installLookAndFeels();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.workflow.processdesigner.ProcessDesignerApplication");
        IMANComponentTaskTemplateType templates = (IMANComponentTaskTemplateType) session.getTypeComponent("EPMTaskTemplate");
        // Same lookup as review(): the root of the first template returned by extentTemplates(0).
        IMANComponentTaskTemplate review = templates.extentTemplates(0)[0].getRoot();
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication("com.velnerix.iman.workflow.processdesigner.ProcessDesignerApplication", review);
        // postApplication returns before the designer is current, so this polls up to 300 times at
        // 100 ms, 30 seconds in all.
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof com.velnerix.iman.workflow.processdesigner.ProcessDesignerApplication); i++) {
            Thread.sleep(100);
        }
        AbstractAIFUIApplication designer = desktop.getCurrentApplication();
        AbstractProcessApplicationPanel panel = (AbstractProcessApplicationPanel) designer.getApplicationPanel();
        assertEquals("Task", panel.getNewTaskTemplate().getName());
        designer.performAction("doTaskTemplateAction");                 // the action runs on a thread of its own
        IMANComponentTaskTemplate doTask = panel.getNewTaskTemplate();
        // Polls up to 10 seconds while the panel still reports the "Task" template.
        for (int i = 0; i < 100 && doTask.getName().equals("Task"); i++) {
            Thread.sleep(100);
            doTask = panel.getNewTaskTemplate();
        }
        assertEquals("Do task", doTask.getName());
        // A subtask made from the "Do task" template is of type EPMDoTaskTemplate.
        assertEquals("EPMDoTaskTemplate", templates.create(review, review.generateNewSubtaskName(doTask.getName()), "", doTask).getType());
        // Removes the desktop so its designer does not remain for later tests.
        portal.getDesktopManager().removeAIFDesktop(desktop);
    }

    @Test
    public void aTemplateLockedByOneUserIsRefusedToAnother() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession admin = StandIn.login(portal, "com.velnerix.iman.workflow.processdesigner.ProcessDesignerApplication");
        ((IMANComponentUserType) admin.getTypeComponent("User")).create("jdoe", "John Doe", "secret", "jdoe", admin.getCurrentGroup(), null);
        // The administrator locks the template first, and unlockAllTemplates then drops that lock
        // so the second user can take it.
        review(admin).modify(true);
        IMANComponentTaskTemplateType.unlockAllTemplates();

        IMANSession other = (IMANSession) portal.getKernel().getSessionManager().newSession(
            Registry.getRegistry("com.velnerix.aif.aif"), "com.velnerix.iman.workflow.processdesigner.ProcessDesignerApplication");
        // Logs the second session in against the first server entry the combo box lists.
        new LoginOperation(other, "jdoe", "secret", "", "", new ServerComboBox(other).getServerEntries()[0]).executeOperation();
        review(other).modify(true);                       // unlocked by infodba, so jdoe takes it
        try {
            // A fresh administrator login finds the template held, and the refusal's message names
            // the user holding the lock.
            review(StandIn.login(portal, "com.velnerix.iman.workflow.processdesigner.ProcessDesignerApplication")).modify(true);
            fail("a template locked by jdoe taken by infodba");
        } catch (IMANException expected) {
            assertTrue(expected.getMessage().contains("locked by jdoe"));
        }
    }

    /** Edit on a template another user holds: the lock is refused and the designer goes back to Browse. */
    @Test
    public void editOfATemplateAnotherUserHoldsGoesBackToBrowse() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        AIFPortal portal = new AIFPortal(false);
        IMANSession admin = StandIn.login(portal, DESIGNER);
        ((IMANComponentUserType) admin.getTypeComponent("User")).create("jsmith", "John Smith", "secret", "jsmith", admin.getCurrentGroup(), null);
        // A separate session from the same kernel, so its lock belongs to another user.
        IMANSession other = (IMANSession) portal.getKernel().getSessionManager().newSession(Registry.getRegistry("com.velnerix.aif.aif"), DESIGNER);
        new LoginOperation(other, "jsmith", "secret", "", "", new ServerComboBox(other).getServerEntries()[0]).executeOperation();
        review(other).modify(true);
        IMANSession session = StandIn.login(portal, DESIGNER);
        IMANComponentTaskTemplateType.unlockAllTemplates();     // jsmith's lock is his client's: this one's record of it goes, the server keeps it
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        // Opening the template that the other user holds in the administrator's designer.
        desktop.postApplication(DESIGNER, review(session));
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof ProcessDesignerApplication); i++) {
            Thread.sleep(100);
        }
        ProcessDesignerApplication designer = (ProcessDesignerApplication) desktop.getCurrentApplication();
        AbstractProcessApplicationPanel panel = (AbstractProcessApplicationPanel) designer.getApplicationPanel();
        session.queueOperationAndWait(new AbstractAIFOperation() {      // behind the template's loading, whose
            public void executeOperation() {                            // tree selection then sets the mode
            }
        });
        // An empty invokeAndWait returns only after Swing events queued before it have run, so the
        // mode set by the tree selection is settled before Edit is chosen.
        SwingUtilities.invokeAndWait(() -> { });
        designer.setMode(AbstractProcessApplicationPanel.EDIT_MODE);                  // Edit > Mode > Edit
        MessageBox refused = null;
        // Polls up to 10 seconds for a showing MessageBox among all windows; if several show, the
        // last one listed is kept.
        for (int i = 0; i < 100 && refused == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                refused = w instanceof MessageBox && w.isShowing() ? (MessageBox) w : refused;
            }
        }
        assertNotNull("the refusal is shown", refused);
        // Closing the refusal lets the designer finish switching back, so the mode is checked only
        // after dispose.
        SwingUtilities.invokeAndWait(refused::dispose);
        // Polls up to 10 seconds for the panel's mode to become Browse.
        for (int i = 0; i < 100 && panel.getMode() != AbstractProcessApplicationPanel.BROWSE_MODE; i++) {
            Thread.sleep(100);
        }
        assertEquals(AbstractProcessApplicationPanel.BROWSE_MODE, panel.getMode());
        portal.getDesktopManager().removeAIFDesktop(desktop);
    }

    /** Handlers > Help on EPM-create-form: the help server (here a local one) is asked for the handlers' help page. */
    @Test
    public void theHandlersHelpAsksTheHelpServerForTheHandlersPage() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        IMANSession session = StandIn.login(new AIFPortal(false), DESIGNER);
        // Records the URI of every request the help server receives, so the test thread can wait
        // on it.
        BlockingQueue<String> asked = new ArrayBlockingQueue<String>(4);
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        HttpServer help = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        help.createContext("/", x -> {
            asked.add(x.getRequestURI().toString());
            // A length of -1 sends a 200 reply with no body.
            x.sendResponseHeaders(200, -1);
            x.close();
        });
        help.start();
        Registry.setString("portalHelpWebServer", "http://localhost:" + help.getAddress().getPort());
        try {
            TaskHandlersPanel panel = new TaskHandlersPanel(review(session), false);
            session.queueOperationAndWait(new AbstractAIFOperation() {      // behind the display area's filling
                public void executeOperation() {
                }
            });
            SwingUtilities.invokeAndWait(() -> { });
            // The handlers combo box is recognised by "EPM-create-form" as its first item.
            JComboBox<?> handlers = (JComboBox<?>) find(panel, c -> c instanceof JComboBox && ((JComboBox<?>) c).getItemCount() > 0
                && "EPM-create-form".equals(((JComboBox<?>) c).getItemAt(0)));
            // The Help button is recognised by its tooltip, not its text.
            AbstractButton button = (AbstractButton) find(panel, c -> c instanceof AbstractButton && "Help".equals(((AbstractButton) c).getToolTipText()));
            SwingUtilities.invokeAndWait(() -> handlers.setSelectedItem("EPM-create-form"));
            // The click is queued, not awaited. The request is then taken with a 20-second limit;
            // poll returns null on timeout, so the assert fails.
            SwingUtilities.invokeLater(button::doClick);
            // The handler's page is asked for as a goto target inside the handlers folder's index
            // page.
            assertEquals("/help/handlers/index.html?goto=handlers/EPM-create-form.html&-vars=-aux,-home", asked.poll(20, TimeUnit.SECONDS));
        } finally {
            Registry.setString("portalHelpWebServer", "http://localhost");
            help.stop(0);
        }
    }

    /**
     * The task attributes of a template with a create-status handler and a check-condition path: all eight lines
     * show, the last of them the show-in-process-stage box.
     */
    @Test
    public void theAttributesOfAReleaseStatusTemplateWithAPathShowAllTheirLines() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), DESIGNER);
        IMANComponentTaskTemplateType templates = (IMANComponentTaskTemplateType) session.getTypeComponent("EPMTaskTemplate");
        // Both templates are created from the first template returned by extentTemplates(1).
        IMANComponentTaskTemplate root = (IMANComponentTaskTemplate) templates.create(null, "te Release", "", templates.extentTemplates(1)[0]);
        IMANComponentTaskTemplate release = (IMANComponentTaskTemplate) templates.create(root, "te Approve", "", templates.extentTemplates(1)[0]);
        ((com.velnerix.iman.kernel.IMANComponentActionHandlerType) session.getTypeComponent("EPMHandler")).create(release,
            IMANComponentTaskTemplate.COMPLETE_ACTION, "create-status", new String[] { "Approved" });
        ((com.velnerix.iman.kernel.IMANComponentRuleType) session.getTypeComponent("EPMBusinessRule")).create(release,
            IMANComponentTaskTemplate.START_ACTION, "check-condition", new String[] { "te Check=true" });

        com.velnerix.iman.workflow.common.taskproperties.TaskAttributesPanel panel =
            new com.velnerix.iman.workflow.common.taskproperties.TaskAttributesPanel(release, true, null);
        session.queueOperationAndWait(new AbstractAIFOperation() {      // behind the panel's update
            public void executeOperation() {
            }
        });
        SwingUtilities.invokeAndWait(() -> { });
        // The show-in-process-stage box is the last of the eight lines, so finding it shows that
        // every line was built.
        assertNotNull(find(panel, c -> c instanceof javax.swing.JCheckBox && "Show in process stage".equals(((javax.swing.JCheckBox) c).getText())));
        // Drops this client's template lock records so later tests do not find the templates held.
        IMANComponentTaskTemplateType.unlockAllTemplates();
    }

    /**
     * Depth-first search that tests a component before its children and returns the first match,
     * or null when nothing in the tree matches.
     */
    private static Component find(Container in, java.util.function.Predicate<Component> wanted)
    {
        for (Component c : in.getComponents()) {
            // A component that matches is returned without searching inside it; one that neither
            // matches nor is a container yields null.
            Component found = wanted.test(c) ? c : c instanceof Container ? find((Container) c, wanted) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The session passed in decides whose lock modify(true) on the result takes.
     */
    private static IMANComponentTaskTemplate review(IMANSession session) throws Exception
    {
        return ((IMANComponentTaskTemplateType) session.getTypeComponent("EPMTaskTemplate")).extentTemplates(0)[0].getRoot();
    }

    /**
     * A template's condition paths: a check-condition path stored false shows as false; choosing true in its table
     * stores true.
     */
    @Test
    public void aConditionPathShowsAndStoresItsChoice() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), DESIGNER);
        IMANComponentTaskTemplateType templates = (IMANComponentTaskTemplateType) session.getTypeComponent("EPMTaskTemplate");
        IMANComponentTaskTemplate root = (IMANComponentTaskTemplate) templates.create(null, "te Paths", "", templates.extentTemplates(1)[0]);
        IMANComponentTaskTemplate next = (IMANComponentTaskTemplate) templates.create(root, "te Next", "", templates.extentTemplates(1)[0]);
        ((com.velnerix.iman.kernel.IMANComponentRuleType) session.getTypeComponent("EPMBusinessRule")).create(next,
            IMANComponentTaskTemplate.START_ACTION, "check-condition", new String[] { "te Check=false" });

        // The panel reads the check-condition rule of the template it is given;
        // getConditionHandlers returns one row for each path.
        com.velnerix.iman.workflow.common.condition.ConditionPanel paths = new com.velnerix.iman.workflow.common.condition.ConditionPanel(next, false, true);
        Object[][] shown = paths.getConditionHandlers();
        // The stored argument "te Check=false" is shown in column 1 as "Path choice false".
        assertEquals("Path choice false", shown[0][1]);
        javax.swing.JTable table = (javax.swing.JTable) find(paths.getConditionPanel(shown), c -> c instanceof javax.swing.JTable);
        // Editing row 0, column 1 writes through to the rule, so the argument is checked at once
        // with no wait.
        table.setValueAt("Path choice true", 0, 1);
        assertEquals("te Check=true", next.getRules(IMANComponentTaskTemplate.START_ACTION)[0].getRuleHandlers()[0].getArguments()[0]);
        IMANComponentTaskTemplateType.unlockAllTemplates();
    }
}


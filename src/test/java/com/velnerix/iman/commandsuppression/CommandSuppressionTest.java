/*
 * Checks that a menu hidden in command suppression stays hidden. The test opens the command
 * suppression application on a desktop and builds a commands tree of the explorer for the
 * session's group and role. It hides Tools and saves. It then opens the explorer and checks that
 * no top-level menu carries Tools' action command. New trees then show Tools hidden and Edit
 * shown.
 */
package com.velnerix.iman.commandsuppression;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.commandsuppression.commandstree.CSCommandsTree;
import com.velnerix.iman.commandsuppression.commandstree.CSCommandsTreeNode;
import com.velnerix.iman.explorer.ExplorerApplication;
import com.velnerix.iman.kernel.IMANSession;

import java.util.Enumeration;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.Test;

/**
 * Command suppression's job against the server stand-in started in-process: in the command
 * suppression application the explorer's Tools menu is hidden for the user's group and role and
 * saved; the explorer opened again comes without it, and its commands shown again keep it hidden.
 */
public class CommandSuppressionTest
{
    /**
     * Class name of the explorer, used both to open it and as the application whose commands the
     * tree lists.
     */
    private static final String EXPLORER = "com.velnerix.iman.explorer.ExplorerApplication";

    @Test
    public void aHiddenMenuStaysHiddenWhenTheExplorerOpensAgain() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.commandsuppression.CommandSuppressionApplication");
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication("com.velnerix.iman.commandsuppression.CommandSuppressionApplication", session);
        // Polls up to 300 times at 100 ms, about 30 s; if the application never arrives, the cast
        // or the calls after it fail.
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof CommandSuppressionApplication); i++) {
            Thread.sleep(100);
        }
        CommandSuppressionApplication app = (CommandSuppressionApplication) desktop.getCurrentApplication();
        // The same group and role go to every commands tree below, so each tree shows the same
        // settings.
        String group = session.getGroup().getProperty("object_full_name"), role = session.getRole().toString();

        CSCommandsTree tree = commands(app, session, group, role);
        CSCommandsTreeNode tools = menu(tree, "Tools");
        assertFalse(tools.isHidden());
        // Selecting, hiding and saving run in one event-thread task, before the explorer is opened
        // again.
        SwingUtilities.invokeAndWait(() -> {
            tree.setSelectionPath(new TreePath(tools.getPath()));
            tree.hideCommands();
            tree.save();                                                     // as the panel's save does
            ((CommandSuppressionApplicationToolBar) app.getApplicationToolBar()).disableSaveButton();
        });

        desktop.postApplication(EXPLORER, session);
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof ExplorerApplication); i++) {
            Thread.sleep(100);
        }
        JMenuBar bar = desktop.getCurrentApplication().getApplicationMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            assertNotEquals(tools.getActionCommand(), bar.getMenu(i).getActionCommand());
        }
        // Each check builds a new tree, so no hidden state is carried over from the tree edited
        // above; Edit staying shown checks that the hiding did not reach it.
        assertTrue(menu(commands(app, session, group, role), "Tools").isHidden());
        assertFalse(menu(commands(app, session, group, role), "Edit").isHidden());
        portal.getDesktopManager().removeAIFDesktop(desktop);
    }

    /** The explorer's commands as the commands tree shows them for a group and role, once built. */
    private static CSCommandsTree commands(CommandSuppressionApplication app, IMANSession session, String group, String role) throws Exception
    {
        // Builds a new tree on each call and returns it once an empty session operation queued
        // after setRoot has run.
        CSCommandsTree tree = new CSCommandsTree(session);
        tree.setRoot(app, EXPLORER, group, role);
        session.queueOperationAndWait(new AbstractAIFOperation() {     // behind the tree's building
            public void executeOperation() {
            }
        });
        return tree;
    }

    private static CSCommandsTreeNode menu(CSCommandsTree tree, String text)
    {
        // Only the root's direct children are searched, so only top-level menus match; the first
        // with the text wins, and a missing one fails the test.
        for (Enumeration<?> e = ((CSCommandsTreeNode) tree.getModel().getRoot()).children(); e.hasMoreElements();) {
            CSCommandsTreeNode node = (CSCommandsTreeNode) e.nextElement();
            if (text.equals(node.getDisplayText())) {
                return node;
            }
        }
        throw new AssertionError("no menu " + text);
    }
}

/*
 * Runs commands on the explorer's selection in a live explorer opened on Home. Two forms made the
 * same way must compare as identical. One form alone must be refused. Expanding a selected item
 * must show its latest revision as the first child node. The helper message selects components,
 * waits for them to become the explorer's targets, runs the comparison on a separate thread and
 * returns the text of the first MessageBox that shows. The helper text finds that text by
 * searching the box's component tree depth first.
 */
package com.velnerix.iman.commands.formcompare;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.expand.ExpandOperation;
import com.velnerix.iman.explorer.ExplorerApplication;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Vector;

import javax.swing.JTextArea;

import org.junit.Test;

/**
 * Commands on the explorer's selection against the server stand-in started in-process: Tools >
 * Form compare finds two new forms of Home identical and refuses one form alone (no earlier
 * form); View > Expand opens the selected item to its revision.
 */
public class CompareFormAndExpandTest
{
    @Test
    public void formsAreComparedAndAnItemIsExpanded() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentFolder home = session.getUser().getHomeFolder();
        IMANComponentFormType forms = (IMANComponentFormType) session.getTypeComponent("Form");
        // Both forms are created with the same arguments, which gives the comparison nothing to
        // tell apart.
        IMANComponentForm a = forms.create("forma", "", "Item Master");
        IMANComponentForm b = forms.create("formb", "", "Item Master");
        IMANComponentItem item = ((IMANComponentItemType) session.getTypeComponent("Item")).create("EX1", "A", "", "Bracket", "", null);
        // Both forms and the item go into Home's contents in one call, so the explorer opened on
        // Home can select them.
        home.insertRelated("contents", new Vector<Object>(java.util.Arrays.asList(a, b, item)), -1);

        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication("com.velnerix.iman.explorer.ExplorerApplication", home);
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof ExplorerApplication); i++) {
            Thread.sleep(100);
        }
        ExplorerApplication explorer = (ExplorerApplication) desktop.getCurrentApplication();
        // Waits until the session is idle before any selection is made. Unlike the loop above,
        // this has no limit on the number of tries.
        while (!session.isIdle()) {
            Thread.sleep(100);
        }

        assertEquals("The forms are the same.", message(explorer, a, b));
        assertEquals("Select two forms to compare.", message(explorer, a));

        // Expand works on the selection, so the item is selected first.
        explorer.selectComponents(new InterfaceAIFComponent[] { item });
        new ExpandOperation(explorer, false).executeOperation();
        // Gives the selected node up to 10 seconds to gain a child.
        for (int i = 0; i < 100 && explorer.getSelectedNode().getChildCount() == 0; i++) {
            Thread.sleep(100);                                      // the node loads its children in the background
        }
        assertEquals(item.getLatestItemRevision(), ((com.velnerix.aif.common.AIFTreeNode) explorer.getSelectedNode().getChildAt(0)).getComponent());
        portal.getDesktopManager().removeAIFDesktop(desktop);
    }

    /** The text of the message the comparison of the selected forms shows (modal, so run on its own thread). */
    private static String message(ExplorerApplication explorer, InterfaceAIFComponent... forms) throws Exception
    {
        // The selection reaches getTargetContexts only later, on the event thread. The loop waits
        // until the number of targets equals the number of forms passed, for example 2 for a and
        // b, or 1 for a alone.
        explorer.selectComponents(forms);
        for (int i = 0; i < 100 && (explorer.getTargetContexts() == null || explorer.getTargetContexts().length != forms.length); i++) {
            Thread.sleep(100);                                      // the selection reaches the targets on the event thread
        }
        // Any exception from the operation is rethrown on that thread, so it does not fail the
        // test directly. The test then fails through the "no message shows" error after the wait
        // runs out.
        new Thread(() -> {
            try {
                new CompareFormOperation(explorer).executeOperation();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).start();
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof MessageBox && w.isShowing()) {
                    // The text is read before dispose, while the box's components are still there.
                    String text = text((Container) w);
                    w.dispose();
                    return text;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no message shows");
    }

    /**
     * Returns the text of the first JTextArea found, depth first, or null if there is none.
     * JTextArea is tested before Container because a JTextArea is itself a Container and would
     * otherwise be searched as one. A child container with no text area gives null, and the search
     * goes on to its siblings.
     */
    private static String text(Container c)
    {
        for (Component child : c.getComponents()) {
            String found = child instanceof JTextArea ? ((JTextArea) child).getText() : child instanceof Container ? text((Container) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

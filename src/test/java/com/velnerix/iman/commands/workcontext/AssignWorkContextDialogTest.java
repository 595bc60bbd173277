/*
 * Checks that the assign work context dialog pastes the row selected last, even after a mouse
 * press on another row. The test makes two work contexts and lists them with a search for "*". It
 * presses on row 0, moves the selection to row 1 without a mouse event and clicks Apply. It then
 * reads the home folder's TC_WorkContext_Relation.
 */
package com.velnerix.iman.commands.workcontext;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.openbyname.OpenByNamePanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.common.IMANTable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Assign work context (the dialog that pastes a found work context to the selection) against the
 * server stand-in started in-process.
 */
public class AssignWorkContextDialogTest
{
    /** A row clicked, then another chosen with the keyboard: Apply pastes the row chosen last. */
    @Test
    public void theRowChosenWithTheKeyboardIsPasted() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentFolder home = session.getUser().getHomeFolder();
        // Two contexts in the current group give the search two rows to choose between.
        for (String name : new String[] { "assembly", "machining" }) {
            new NewWorkContextOperation(session, null, name, "", session.getCurrentGroup(), null, null, null, true, false, null)
                .executeOperation();
        }

        AssignWorkContextDialog dialog = new AssignWorkContextDialog((Frame) null, new InterfaceAIFComponent[] { home });
        OpenByNamePanel panel = find(dialog, OpenByNamePanel.class, null);
        IMANTable table = panel.getTable();
        SwingUtilities.invokeAndWait(() -> panel.setSearch("*"));
        // Up to 100 passes of settle plus 100 ms, roughly 10 s, before the row count is asserted.
        for (int i = 0; i < 100 && table.getRowCount() < 2; i++) {
            settle(session);
            Thread.sleep(100);
        }
        assertTrue(table.getRowCount() >= 2);
        // The components are read before the selection changes, so the assertions compare objects,
        // not row indices.
        IMANComponent clicked = (IMANComponent) table.getRowComponent(0), chosen = (IMANComponent) table.getRowComponent(1);

        SwingUtilities.invokeAndWait(() -> {
            table.setRowSelectionInterval(0, 0);                 // a click on the first row
            // Each mouse listener gets the press directly, with row 0 already selected as a click
            // leaves it; row 1 is then selected with no mouse event, as an arrow key does.
            for (MouseListener l : table.getMouseListeners()) {
                l.mousePressed(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
            }
            table.setRowSelectionInterval(1, 1);                 // the arrow key down to the second
            // Apply runs in the same event-thread task, so nothing else can change the selection
            // between the move and the click.
            find(dialog, JButton.class, "Apply").doClick();
        });
        settle(session);

        home.refresh();
        java.util.List<IMANComponent> related = Arrays.asList(home.getRelatedComponents("TC_WorkContext_Relation"));
        assertTrue(related.toString(), related.contains(chosen));
        assertFalse(related.toString(), related.contains(clicked));
        dialog.dispose();
    }

    /**
     * Waits for an empty operation queued on the session, then for an empty event-thread task, so
     * work queued before each is expected to have run.
     */
    private static void settle(IMANSession session) throws Exception
    {
        session.queueOperationAndWait(new AbstractAIFOperation() {
            public void executeOperation() {
            }
        });
        SwingUtilities.invokeAndWait(() -> { });
    }

    private static <T extends Component> T find(Container c, Class<T> type, String text)
    {
        for (Component child : c.getComponents()) {
            // Depth-first, first match in component order; a non-null text casts the match to
            // JButton, so text works only for buttons, and null comes back when nothing matches.
            if (type.isInstance(child) && (text == null || text.equals(((JButton) child).getText()))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

/*
 * Tests the work context dialog and the new work context command. The first test makes "design",
 * renames it through the dialog's field to "review" with Apply, then types "design" back and
 * presses OK, reading the name property after each. The second test runs the command with the home
 * folder as its target and polls the folder's children for the new name. type sets a field's text
 * and then sends a key release to its listeners. settle waits behind queued session work and the
 * event thread.
 */
package com.velnerix.iman.commands.workcontext;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentWorkContext;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The work context dialog (Edit > Work context on an existing one) against the server stand-in
 * started in-process.
 */
public class WorkContextDialogTest
{
    /** A name applied, then typed back to the earlier one, is saved again by OK. */
    @Test
    public void aNameTypedBackAfterApplyIsSaved() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");
        NewWorkContextOperation op = new NewWorkContextOperation(session, null, "design", "", session.getCurrentGroup(), null, null,
            null, true, false, null);
        // The new context is read after the operation returns and is what the dialog edits.
        op.executeOperation();
        IMANComponentWorkContext context = op.getNewWorkContext();

        WorkContextDialog dialog = new WorkContextDialog((Frame) null, context, false);
        // Settled first, since the name field is then found by the text "design" it must already
        // show.
        settle(session);
        JTextField name = find(dialog, JTextField.class, "design");
        // Later steps reuse this field, which no longer matches "design" once retyped.
        type(name, "review");
        find(dialog, JButton.class, "Apply").doClick();
        settle(session);
        assertEquals("review", context.getProperty("workcontext_name"));

        // The name the context had when made is typed back after Apply saved another one; OK must
        // still save it.
        type(name, "design");
        find(dialog, JButton.class, "Ok").doClick();
        settle(session);
        context.refresh();
        assertEquals("design", context.getProperty("workcontext_name"));
        dialog.dispose();
    }

    /** The command given a name, a description and paste targets makes the work context and pastes it there. */
    @Test
    public void aNamedCommandMakesTheWorkContextInItsTargets() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentFolder home = session.getUser().getHomeFolder();
        new NewWorkContextCommand("night shift", "", new InterfaceAIFComponent[] { home }).executeModal();
        boolean made = false;
        // Up to 50 passes of 100 ms, refreshing the folder each time; made is only ever set to
        // true, so the loop stops after the pass that finds the name.
        for (int i = 0; i < 50 && !made; i++) {
            Thread.sleep(100);
            home.refresh();
            for (AIFComponentContext child : home.getChildren()) {
                made |= "night shift".equals(child.getComponent().toString());
            }
        }
        assertTrue(made);
    }

    /** The field's text as a key typed in it leaves it. */
    private static void type(JTextField field, String text) throws Exception
    {
        // The text is set before the events, so each key listener's release sees it; the key code
        // and character need not match the text.
        SwingUtilities.invokeAndWait(() -> {
            field.setText(text);
            for (KeyListener typed : field.getKeyListeners()) {
                typed.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_N, 'n'));
            }
        });
    }

    /** Behind the dialog's queued operations and the event thread's work they leave. */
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
            // With a text, buttons are matched on their label and any other match is cast to
            // JTextField, so only these two types can be searched by text; null means none
            // matched.
            if (type.isInstance(child) && (text == null
                || text.equals(child instanceof JButton ? ((JButton) child).getText() : ((JTextField) child).getText()))) {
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

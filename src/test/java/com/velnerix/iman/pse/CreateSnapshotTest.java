package com.velnerix.iman.pse;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.operations.SaveBOMOperation;
import com.velnerix.iman.pse.revisionrules.CreateSnapshotDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * File > New > Create snapshot in the structure editor: the snapshot named in its dialog lands in the
 * user's Newstuff folder, and opened in the editor it shows the lines the window had when it was taken,
 * not a line added since. Against the server stand-in started in-process.
 */
public class CreateSnapshotTest
{
    @Test
    public void aSnapshotReopensWithTheLinesItWasTakenWith() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.pse.PSEApplication");
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision bike = items.create("SN-BIKE", "Bike", "", "A", "Bike", null).getLatestItemRevision();
        IMANComponentItemRevision wheel = items.create("SN-WHEEL", "Wheel", "", "A", "Wheel", null).getLatestItemRevision();
        IMANComponentItemRevision bell = items.create("SN-BELL", "Bell", "", "A", "Bell", null).getLatestItemRevision();
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication("com.velnerix.iman.pse.PSEApplication", bike);
        // postApplication returns before the editor is current, so this waits up to 300 × 100 ms,
        // about 30 seconds.
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof PSEApplication); i++) {
            Thread.sleep(100);
        }
        PSEApplication app = (PSEApplication) desktop.getCurrentApplication();
        IMANComponentBOMLine top = null;
        // The root stays null until the editor has loaded the structure; if it never loads, the
        // first add below throws NullPointerException.
        for (int i = 0; i < 300 && top == null; i++) {
            top = app.getBOMPanel().getTreeTable().getRoot();
            Thread.sleep(100);
        }
        // Adding the same wheel revision twice gives the top line the two children that the
        // reopened snapshot must still show.
        top.add((IMANComponentItem) null, wheel, null, false);
        top.add((IMANComponentItem) null, wheel, null, false);
        new SaveBOMOperation(app).executeOperation();

        // The action runs on its own thread so that the test thread stays free to find and drive
        // the dialog it shows; as a daemon, the thread cannot keep the JVM alive.
        Thread run = new Thread(() -> app.performAction("createSnapshot"));
        run.setDaemon(true);
        run.start();
        CreateSnapshotDialog dialog = null;
        // This scans every window for up to 10 seconds, keeping the last showing snapshot dialog;
        // if none appears, dialog stays null and find throws.
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                dialog = w instanceof CreateSnapshotDialog && w.isShowing() ? (CreateSnapshotDialog) w : dialog;
            }
        }
        final JTextField name = find(dialog, JTextField.class, null);
        final JButton ok = find(dialog, JButton.class, "OK");
        // The field and button are changed on the event thread, and invokeAndWait returns only
        // after the click's handlers there have run.
        SwingUtilities.invokeAndWait(() -> {
            name.setText("Two wheels");
            name.dispatchEvent(new KeyEvent(name, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_S, 's'));   // a name typed enables OK
            ok.doClick();
        });

        IMANComponent snapshot = null;
        // The last child named "Two wheels" wins; with no such child, snapshot stays null and the
        // next line throws.
        for (AIFComponentContext c : session.getUser().getNewStuffFolder().getChildren()) {
            snapshot = ((IMANComponent) c.getComponent()).getProperty("object_name").equals("Two wheels") ? (IMANComponent) c.getComponent() : snapshot;
        }
        assertEquals("Snapshot", snapshot.getClassType());

        top.add((IMANComponentItem) null, bell, null, false);   // the structure changes after the snapshot
        new SaveBOMOperation(app).executeOperation();
        // Three children: the two wheels plus the bell added after the snapshot.
        assertEquals(3, top.getChildrenCount());
        app.open(snapshot);
        IMANComponentBOMLine reopened = top;
        // Starting from top makes the loop wait until the root differs from the live window's top
        // line, that is, until the snapshot's structure has loaded.
        for (int i = 0; i < 300 && (reopened == top || reopened == null); i++) {
            Thread.sleep(100);
            reopened = app.getBOMPanel().getTreeTable().getRoot();
        }
        assertEquals(bike, reopened.getItemRevision());
        AIFComponentContext[] lines = reopened.getChildren();
        // Two lines, not three: the bell added after the snapshot is absent.
        assertEquals(2, lines.length);
        assertEquals(wheel, ((IMANComponentBOMLine) lines[1].getComponent()).getItemRevision());
        // This waits up to 10 seconds for the session to go idle before tearing down the desktop
        // and session.
        for (int i = 0; i < 100 && !session.isIdle(); i++) {
            Thread.sleep(100);       // the editor's loading of the reopened lines
        }
        portal.getDesktopManager().removeAIFDesktop(desktop);
        session.logout();
    }

    @Test
    public void nrASnapshotLeavesOutALineNoRuleEntryConfigures() throws Exception
    {
        // under Latest Released, the bell never released shows no revision: the snapshot keeps the wheel alone
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.pse.PSEApplication");
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision cart = items.create("NR2-CART", "A", "Item", "Cart", "", null).getLatestItemRevision();
        IMANComponentItemRevision wheel = items.create("NR2-WHEEL", "A", "Item", "Wheel", "", null).getLatestItemRevision();
        IMANComponentBOMWindowType windows = (IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow");
        // A window with no rule builds and saves the three-line structure that the released window
        // reads.
        IMANComponentBOMLine top = windows.create((IMANComponentRevisionRule) null).setWindowTopLine(null, cart, null, null);
        top.add((IMANComponentItem) null, wheel, null, false);
        top.add((IMANComponentItem) null, items.create("NR2-BELL", "A", "Item", "Bell", "", null).getLatestItemRevision(), null, false);
        top.window().save();
        // Only the cart and the wheel are released; the bell stays unreleased.
        session.getEXPRService().setStatus(cart, "Released");
        session.getEXPRService().setStatus(wheel, "Released");
        IMANComponentRevisionRule released = null;
        // Picks the rule whose text is "Latest Released", the last one if there are several; with
        // none, released stays null.
        for (IMANComponentRevisionRule r : IMANComponentRevisionRule.listAllRules(session)) {
            released = "Latest Released".equals(r.toString()) ? r : released;
        }
        IMANComponentBOMWindow window = windows.create(released);
        // The released window still has two lines, because the bell's line is present though it
        // configures no revision; only the snapshot drops it.
        assertEquals(2, window.setWindowTopLine(null, cart, null, null).getChildren().length);
        window.createSnapshot("NR2-Released", "");
        IMANComponent snapshot = null;
        for (AIFComponentContext c : session.getUser().getNewStuffFolder().getChildren()) {
            snapshot = ((IMANComponent) c.getComponent()).getProperty("object_name").equals("NR2-Released") ? (IMANComponent) c.getComponent() : snapshot;
        }
        // A window created from the snapshot supplies the top line whose children are checked.
        AIFComponentContext[] lines = windows.create(snapshot).getTopBOMLine().getChildren();
        assertEquals(1, lines.length);
        assertEquals(wheel, ((IMANComponentBOMLine) lines[0].getComponent()).getItemRevision());
    }

    /** The first component of the kind (of the text, if given) under the container. */
    private static <T extends Component> T find(Container in, Class<T> kind, String text)
    {
        // The search is depth-first in child order, and each component is tested before its
        // descendants.
        for (Component c : in.getComponents()) {
            // The text is read through a cast to JButton, so a non-null text requires every match
            // of kind to be a JButton.
            if (kind.isInstance(c) && (text == null || text.equals(((JButton) c).getText()))) {
                return kind.cast(c);
            }
            T found = c instanceof Container ? find((Container) c, kind, text) : null;
            if (found != null) {
                return found;
            }
        }
        // Null when no component under the container matches.
        return null;
    }
}

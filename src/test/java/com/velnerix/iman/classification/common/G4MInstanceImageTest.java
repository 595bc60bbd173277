/*
 * Sets up two item revisions, each classified in the class NUT with attribute 1002 set to
 * "imaged", and gives only the second a Text dataset. It then opens the classification application
 * and searches so that its cursor holds both instances. Each test reads an instance by its cursor
 * position and enters edit mode. It clicks a tool bar button and answers any file chooser that
 * opens, then waits with idle() for the session's queued work and the Swing events to finish. It
 * checks the datasets through images(). The static context, tool bar and revisions are shared by
 * both tests, so each test calls cancel() to leave edit mode before the next one enters it again.
 */
package com.velnerix.iman.classification.common;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.classification.common.actions.G4MCancelAction;
import com.velnerix.iman.classification.common.actions.G4MEditAction;
import com.velnerix.iman.classification.common.actions.G4MSearchAction;
import com.velnerix.iman.classification.icm.ICMApplication;
import com.velnerix.iman.classification.ics.ICSApplicationObject;
import com.velnerix.iman.classification.ics.ICSProperty;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentDatasetType;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The classification application's tool bar buttons Add image and Remove image (g4mApplicationButtons) in edit mode,
 * against the stand-in in-process: an image file chosen for an instance is stored in a dataset of the object it
 * classifies (a new one when it has none) and shown; the image shown is removed; an object whose dataset has no
 * named reference for the file's type is refused in words.
 */
public class G4MInstanceImageTest
{
    private static AIFPortal portal;
    private static IMANSession session;
    private static AIFDesktop desktop;
    private static AbstractG4MContext context;
    private static G4MApplicationToolBar bar;
    /**
     * Index 0 is IM52, which starts with no dataset; index 1 is TX52, which gets the Text dataset;
     * the tests expect cursor positions 1 and 2 to read these in this order.
     */
    private static IMANComponentItemRevision[] revisions = new IMANComponentItemRevision[2];

    @BeforeClass
    public static void start() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        portal = new AIFPortal(false);
        session = StandIn.login(portal, ICMApplication.class.getName());
        String[] ids = { "IM52", "TX52" };
        ICSApplicationObject ico = session.getClassificationService().newICSApplicationObject("ICM");
        for (int i = 0; i < 2; i++) {
            revisions[i] = ((IMANComponentItemType) session.getTypeComponent("Item"))
                .create(ids[i], "Plate " + i, "", "A", "Plate", session.getUser().getHomeFolder()).getLatestItemRevision();
            // One application object makes both instances, so it is cleared and its view is set
            // again on each pass.
            ico.clear();
            ico.setView("Form", "NUT");
            ico.create(ids[i], revisions[i].getUid());
            // Attribute 1000 gets "50" and then "51"; the shared 1002 value "imaged" is what the
            // later search selects both instances by.
            ico.setProperties(new ICSProperty[] { new ICSProperty(1000, "5" + i), new ICSProperty(1002, "imaged") });
            ico.save();
        }
        IMANComponentDataset text = ((IMANComponentDatasetType) session.getTypeComponent("Text")).create("notes", "", "Text");
        revisions[1].add("IMAN_specification", text);
        desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication(ICMApplication.class.getName(), session);
        // The application is posted asynchronously, so this polls for up to 300 × 100 ms = 30 s
        // before the cast below.
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof ICMApplication); i++) {
            Thread.sleep(100);
        }
        AbstractG4MApplication app = (AbstractG4MApplication) desktop.getCurrentApplication();
        context = app.getG4MContext();
        bar = (G4MApplicationToolBar) app.getApplicationToolBar();
        // setView runs on the event thread; the Runnable cannot throw the checked IMANException,
        // so it is wrapped.
        SwingUtilities.invokeAndWait(() -> {
            try {
                context.setView("NUT", (ICSProperty[]) null);
            } catch (IMANException e) {
                throw new RuntimeException(e);
            }
        });
        idle();
        // Searching on 1002 = "imaged" from the main form fills the cursor with both instances,
        // and the count of 2 is asserted.
        SwingUtilities.invokeAndWait(() -> {
            context.getDataPane().getMainForm().setProperties(new ICSProperty[] { new ICSProperty(1002, "imaged") });
            new G4MSearchAction(context, "g4mSearch", "").run();
        });
        idle();
        assertEquals(2, context.getICSApplicationObject().getCursorCount());
    }

    @AfterClass
    public static void stop()
    {
        portal.getDesktopManager().removeAIFDesktop(desktop);
    }

    /**
     * Waiting on an empty session operation lets operations queued before it finish, and the empty
     * invokeAndWait then flushes the events they posted.
     */
    private static void idle() throws Exception
    {
        session.queueOperationAndWait(new AbstractAIFOperation() {
            public void executeOperation() {
            }
        });
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** The instance at the position read, then edit mode, as the Edit button sets it. */
    private static void edit(int position) throws Exception
    {
        // The read and the Edit action share one event-thread task, so the action works on the
        // instance just read.
        SwingUtilities.invokeAndWait(() -> {
            try {
                context.getICSApplicationObject().read(position);
            } catch (IMANException e) {
                throw new RuntimeException(e);
            }
            new G4MEditAction(context, "g4mEdit", "").run();
        });
        idle();
        assertEquals(4, context.getMode());
    }

    /** Clicks the tool bar's button (its action runs on a thread of its own) and, if it asks for a file, chooses this one. */
    private static void click(String button, File file) throws Exception
    {
        AbstractButton b = bar.getG4MButton(button).getButton();
        assertTrue(button, b.isEnabled());
        SwingUtilities.invokeAndWait(b::doClick);
        // Polls for up to 100 × 100 ms = 10 s for a showing file chooser; setting file to null
        // after approval ends the search, and a null file skips polling altogether.
        for (int i = 0; i < 100 && file != null; i++) {
            for (Window w : Window.getWindows()) {
                JFileChooser chooser = w.isShowing() ? find(w, JFileChooser.class) : null;
                if (chooser != null && file != null) {
                    File chosen = file;
                    SwingUtilities.invokeAndWait(() -> {
                        chooser.setSelectedFile(chosen);
                        chooser.approveSelection();
                    });
                    file = null;
                }
            }
            Thread.sleep(100);
        }
        // The button's action runs on its own thread and can queue further session and Swing work
        // after the first round, so there are two rounds of sleep and idle.
        Thread.sleep(500);
        idle();
        Thread.sleep(500);
        idle();
    }

    /**
     * Depth-first search that returns the first match in component order, or null if nothing
     * matches.
     */
    private static <T> T find(Container c, Class<T> type)
    {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            T found = child instanceof Container ? find((Container) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Lists "type:name" for each file under the Image reference of each IMAN_specification
     * dataset, space-separated and trimmed, so a revision with no such file gives "", as the
     * removals assert; every related component is cast to a dataset.
     */
    private static String images(IMANComponentItemRevision revision) throws Exception
    {
        StringBuilder names = new StringBuilder();
        for (IMANComponent c : revision.getRelatedComponents("IMAN_specification")) {
            for (String name : ((IMANComponentDataset) c).getFileNames("Image")) {
                names.append(c.getType()).append(':').append(name).append(' ');
            }
        }
        return names.toString().trim();
    }

    @Test
    public void anImageIsAddedToAnInstancesObjectShownAndRemoved() throws Exception
    {
        // Only the extension and the four-byte PNG signature are provided; the file holds no
        // further image data.
        File png = new File(Files.createTempDirectory("img").toFile(), "plate52.png");
        Files.write(png.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G' });
        edit(1);
        assertEquals("IM52", context.getICSApplicationObject().getInstanceId());
        click("g4mAddInstanceImage", png);
        // IM52 had no dataset, so a single new dataset now holds the one file.
        assertEquals("UGMASTER:plate52.png", images(revisions[0]));
        // The viewer updates asynchronously, so this polls for up to 5 s, and the assertion below
        // gives the final answer.
        for (int i = 0; i < 50 && !context.getInstanceViewer().imageShown(); i++) {
            Thread.sleep(100);
        }
        assertTrue("the image is not shown", context.getInstanceViewer().imageShown());

        click("g4mRemoveInstanceImage", null);
        assertEquals("", images(revisions[0]));
        for (int i = 0; i < 50 && context.getInstanceViewer().imageShown(); i++) {
            Thread.sleep(100);
        }
        assertFalse("the image removed is still shown", context.getInstanceViewer().imageShown());
        cancel();

        // TX52's only dataset is of type Text, so the add is expected to be refused with a message
        // instead of storing the file.
        edit(2);
        assertEquals("TX52", context.getICSApplicationObject().getInstanceId());
        click("g4mAddInstanceImage", png);
        String said = null;
        // Polls for up to 5 s for a showing MessageBox, keeps its texts and disposes it so that it
        // does not stay open for later tests.
        for (int i = 0; i < 50 && said == null; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof MessageBox && w.isShowing()) {
                    said = texts(w);
                    SwingUtilities.invokeAndWait(w::dispose);
                }
            }
            Thread.sleep(100);
        }
        // Leaving edit mode before the assertions means a failure here still lets the other test
        // enter edit mode.
        cancel();
        assertTrue(said, said != null && said.contains("The dataset has no image file."));
        // The refusal leaves TX52's revision with no image file.
        assertEquals("", images(revisions[1]));
    }

    /** Leaves edit mode, as the Cancel button does. */
    private static void cancel() throws Exception
    {
        new G4MCancelAction(context, "g4mCancel", "").run();     // it waits on the event thread itself
        idle();
    }

    /**
     * Recursively gathers the text of every label and text component, one per line, so a message
     * can be matched wherever it sits in the box.
     */
    private static String texts(Container c)
    {
        StringBuilder all = new StringBuilder();
        for (Component child : c.getComponents()) {
            if (child instanceof JLabel) {
                all.append(((JLabel) child).getText()).append('\n');
            } else if (child instanceof JTextComponent) {
                all.append(((JTextComponent) child).getText()).append('\n');
            }
            if (child instanceof Container) {
                all.append(texts((Container) child));
            }
        }
        return all.toString();
    }

    @Test
    public void aFileWithoutExtensionIsRefusedInWords() throws Exception
    {
        // Uses the same instance as the refused add above, but this file has no extension; the
        // same message is expected.
        File plain = new File(Files.createTempDirectory("img").toFile(), "plate52");
        Files.write(plain.toPath(), new byte[] { 'x' });
        edit(2);
        click("g4mAddInstanceImage", plain);
        String said = null;
        for (int i = 0; i < 50 && said == null; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof MessageBox && w.isShowing()) {
                    said = texts(w);
                    SwingUtilities.invokeAndWait(w::dispose);
                }
            }
            Thread.sleep(100);
        }
        // Called before the assertion for the same reason as in the other test.
        cancel();
        assertTrue(said, said != null && said.contains("The dataset has no image file."));
    }
}

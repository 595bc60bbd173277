/*
 * Both tests share one logged-in session, which login sets up once before any test runs. The first
 * test reserves a folder made under Home, checks it in, then reserves it again and cancels. The
 * second test makes a Text dataset from a temp file, checks it out with export into a temp
 * directory, and checks it in once the exported file is written again. The component is refreshed
 * after each operation, before the reservation service is asked for its reserved state.
 */
package com.velnerix.iman.commands.reserve;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.cancelcheckout.CancelCheckOutOperation;
import com.velnerix.iman.commands.newdataset.NewDatasetOperation;
import com.velnerix.iman.commands.unreserve.UnreserveOperation;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentFolderType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tools > Check-in/out against the server stand-in started in-process: a folder checked out is
 * reserved, checked in it is free again; checked out once more and cancelled, it is free too.
 */
public class ReserveOperationTest
{
    /**
     * Set once by login, so every test in this class works in the same session and makes its own
     * objects rather than reusing another test's.
     */
    private static IMANSession session;

    @BeforeClass
    public static void login() throws Exception
    {
        StandIn.start();
        session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");
    }

    @Test
    public void aFolderIsCheckedOutCheckedInAndItsCheckOutCancelled() throws Exception
    {
        IMANComponentFolder home = session.getUser().getHomeFolder();
        IMANComponentFolder parts = ((IMANComponentFolderType) session.getTypeComponent("Folder")).create("parts", "", home.getUid());
        // The context puts parts under Home by the "contents" relation, and every reserve,
        // unreserve and cancel call below takes this same context.
        AIFComponentContext context = new AIFComponentContext(home, parts, "contents");

        // The form with explicit arguments, here with mode 0 and no export; the second test passes
        // 1 with an export directory.
        new ReserveOperation(context, "", "for a change", (short) 0).executeOperation();
        parts.refresh();
        assertTrue(session.getReservationService().isReserved(parts));

        new UnreserveOperation(context).executeOperation();
        parts.refresh();
        assertFalse(session.getReservationService().isReserved(parts));

        // The one-argument form, then cancelled rather than checked in; the folder must end free
        // either way.
        new ReserveOperation(context).executeOperation();
        new CancelCheckOutOperation(context).executeOperation();
        parts.refresh();
        assertFalse(session.getReservationService().isReserved(parts));
    }

    @Test
    public void aDatasetCheckedOutWithExportIsCheckedInWithItsEditedFile() throws Exception
    {
        // dir receives the export, and the source lives in a different temp directory; the export
        // is read back from dir under the source's name, plan.txt.
        File dir = Files.createTempDirectory("export").toFile(), in = new File(Files.createTempDirectory("in").toFile(), "plan.txt");
        Files.write(in.toPath(), "draft\n".getBytes(StandardCharsets.UTF_8));
        IMANComponentFolder home = session.getUser().getHomeFolder();
        // The dataset's content is taken from the file at in's path.
        NewDatasetOperation create = new NewDatasetOperation(session, null, "Plan", "", null, null, "Text",
            "TextEditor", false, in.getPath(), "TEXT", "Text", false, new InterfaceAIFComponent[] { home });
        create.executeOperation();
        IMANComponentDataset plan = (IMANComponentDataset) create.getNewDataset();
        AIFComponentContext context = new AIFComponentContext(home, plan, "contents");

        new ReserveOperation(context, "", "", (short) 1, dir.getPath(), true).executeOperation();   // Check out, Export ticked
        File exported = new File(dir, "plan.txt");
        assertEquals("draft\n", new String(Files.readAllBytes(exported.toPath()), StandardCharsets.UTF_8));
        // With the exported copy deleted, a direct unreserve through the reservation service must
        // throw IMANException.
        exported.delete();
        try {
            session.getReservationService().unreserve(plan);                                        // its exported file is gone
            fail("checked in without its exported file");
        } catch (IMANException expected) {
        }
        Files.write(exported.toPath(), "final\n".getBytes(StandardCharsets.UTF_8));
        // Pushing the timestamp 5000 ms past the write keeps it clearly later than the export's,
        // even on file systems with coarse time resolution.
        exported.setLastModified(exported.lastModified() + 5000);
        new UnreserveOperation(context).executeOperation();                                         // Check in

        plan.refresh();
        assertFalse(session.getReservationService().isReserved(plan));
        File out = Files.createTempDirectory("out").toFile();
        // getFiles writes the dataset's Text files into out and returns them; the first must hold
        // the checked-in content.
        assertEquals("final\n", new String(Files.readAllBytes(plan.getFiles("Text", out.getPath())[0].toPath()), StandardCharsets.UTF_8));
    }
}

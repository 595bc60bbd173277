/*
 * Exercises View results from the command down to the operations and the dialog it opens. Each
 * test starts the server, logs in and makes its own results dataset, so no rows carry over between
 * tests. Message boxes are detected by counting windows from Window.getWindows, which spans the
 * whole JVM, so each such test takes a baseline before acting and expects exactly one more after
 * the event queue is flushed. The column test shares saved dialog layout across two dialog
 * instances through the ResultsDialog cookie.
 */
package com.velnerix.iman.cae.commands.results;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentCAEModelItemType;
import com.velnerix.iman.kernel.IMANComponentCAEResultData;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentDatasetType;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The analysis menu's View results on a CAE revision against the server stand-in started in-process:
 * the command finds the revision's results dataset and makes its dialog; the dialog's New makes a
 * result of the entered name and type on that dataset, and its Delete takes it off again, its external
 * data file deleted with it.
 */
public class ViewResultsCommandTest
{
    @Test
    public void aResultIsMadeAndDeletedOnTheRevisionsResultsDataset() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        IMANComponentItemRevision rev = ((IMANComponentCAEModelItemType) session.getTypeComponent("CAEModel"))
            .create("v100", "Wing", "A", "", "", null, null).getLatestItemRevision();
        IMANComponentDataset results = ((IMANComponentDatasetType) session.getTypeComponent("CAEResults"))
            .create("res", "", "", "", "CAEResults", "TextEditor");
        // The results dataset is related to the revision before the command is made, so the
        // revision passed in the context has a dataset for the command to find.
        rev.add("IMAN_specification", results);

        // The context carries only the revision, and its other two parts are null. The dialog is
        // made in the constructor and read straight from its field, then disposed so it does not
        // linger for later tests.
        ViewResultsCommand command = new ViewResultsCommand(new AIFComponentContext[] { new AIFComponentContext(null, rev, null) },
                                                            desktop.getCurrentApplication(), desktop);
        assertNotNull(command.dialog);
        command.dialog.dispose();

        // The temporary file gets a path on disk but is not in the store. With the boolean
        // argument set to true, the result keeps referring to that path.
        File data = Files.createTempFile("stress", ".dat").toFile();        // a data file kept outside the store
        new NewResultOperation(session, results, "stress", "Static", "first run", "", true, new String[] { data.getPath() }, null).executeOperation();
        IMANComponent[] made = results.getNonImanFileObjects();
        assertEquals(1, made.length);
        assertEquals("stress", made[0].getProperty("NAME"));
        assertEquals("Static", made[0].getProperty("TYPE"));

        // The true argument asks for the external data file to go with the result, which the check
        // on data.exists then confirms.
        new DeleteResultOperation(session, (IMANComponentCAEResultData) made[0], results, true, null).executeOperation();
        assertEquals(0, results.getNonImanFileObjects().length);
        assertFalse(data.exists());                                     // deleted with it, as External files asks
        portal.getDesktopManager().removeAIFDesktop(desktop);
        session.logout();
    }

    /** View results with nothing selected: no dialog is made, and the reason is posted in a message box. */
    @Test
    public void viewResultsWithNothingSelectedIsReported() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        // Only message boxes that are showing count, and the count is taken before the command,
        // because boxes from earlier tests may still exist.
        long boxes = Arrays.stream(Window.getWindows()).filter(w -> w instanceof MessageBox && w.isShowing()).count();
        ViewResultsCommand command = new ViewResultsCommand(new AIFComponentContext[0],
                                                            desktop.getCurrentApplication(), desktop);
        // An empty task run and awaited on the event thread lets anything the command queued
        // there, such as the message box, be shown before counting.
        SwingUtilities.invokeAndWait(() -> { });
        assertNull(command.dialog);
        assertEquals(boxes + 1, Arrays.stream(Window.getWindows()).filter(w -> w instanceof MessageBox && w.isShowing()).count());
        session.logout();
    }

    /**
     * Compare on two results: each one's PLMXML file, fetched from the store, is shown through the site's
     * results stylesheet (in the site's data folder), the two pages side by side.
     */
    @Test
    public void twoResultsAreComparedThroughTheSitesStylesheet() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentDataset results = ((IMANComponentDatasetType) session.getTypeComponent("CAEResults"))
            .create("res", "", "", "", "CAEResults", "TextEditor");
        File dir = Files.createTempDirectory("compare").toFile();
        for (String name : new String[] { "stress", "disp" }) {
            File xml = new File(dir, name + ".xml");
            // Each result name carries the temporary folder's name, which differs per run, so HTML
            // left over from an earlier run cannot match the check.
            Files.write(xml.toPath(), Arrays.asList("<PLMXML><Result name=\"" + name + dir.getName() + "\"/></PLMXML>"));
            // With false and no data files, only the PLMXML file is given, and it is the file
            // fetched from the store when comparing.
            new NewResultOperation(session, results, name, "Static", "", xml.getPath(), false, null, null).executeOperation();
        }
        IMANComponent[] made = results.getNonImanFileObjects();
        new ViewCompareResultsOperation(new IMANComponentCAEResultData[] { (IMANComponentCAEResultData) made[0], (IMANComponentCAEResultData) made[1] },
                                        null).executeOperation();
        SwingUtilities.invokeAndWait(() -> { });        // the dialog shows on the event thread
        // The pages are looked for in the folder named by the CAE_master_results_dir preference,
        // result1 and result2 following the order of the array passed to the operation.
        String workDir = session.getPreferenceService().getString(0, "CAE_master_results_dir");
        assertTrue(new String(Files.readAllBytes(new File(workDir, "result1.html").toPath())).contains("name=stress" + dir.getName()));
        assertTrue(new String(Files.readAllBytes(new File(workDir, "result2.html").toPath())).contains("name=disp" + dir.getName()));
        // Every window is disposed so the compare dialog does not stay open into later tests.
        for (Window w : Window.getWindows()) {
            w.dispose();
        }
        session.logout();
    }

    /** View on a result whose PLMXML file has left the file volume: the error is posted in a message box. */
    @Test
    public void aResultWhosePlmxmlFileLeftTheVolumeIsReported() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentDataset results = ((IMANComponentDatasetType) session.getTypeComponent("CAEResults"))
            .create("res", "", "", "", "CAEResults", "TextEditor");
        File xml = Files.createTempFile("lost", ".xml").toFile();
        Files.write(xml.toPath(), Arrays.asList("<PLMXML/>"));
        new NewResultOperation(session, results, "lost", "Static", "", xml.getPath(), false, null, null).executeOperation();
        // The file volume's folder comes from the fms.volume property, or else a fms-volume folder
        // under the temporary directory. Stored copies end in an underscore plus the original file
        // name.
        File volume = new File(System.getProperty("fms.volume", new File(System.getProperty("java.io.tmpdir"), "fms-volume").getPath()));
        // Deleting every stored copy of this PLMXML file leaves the result pointing at nothing, so
        // the following view has to fail.
        for (File f : volume.listFiles((d, name) -> name.endsWith("_" + xml.getName()))) {
            assertTrue(f.delete());
        }
        // This baseline counts all message boxes, showing or not, since the new box is only known
        // to exist after the flush below.
        long boxes = Arrays.stream(Window.getWindows()).filter(w -> w instanceof MessageBox).count();
        new ViewCompareResultsOperation(new IMANComponentCAEResultData[] { (IMANComponentCAEResultData) results.getNonImanFileObjects()[0] }, null)
            .executeOperation();
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(boxes + 1, Arrays.stream(Window.getWindows()).filter(w -> w instanceof MessageBox).count());
        for (Window w : Window.getWindows()) {
            w.dispose();
        }
        session.logout();
    }

    /** A column the user moved still shows its own property, under its own header, when the dialog is opened again. */
    @Test
    public void aMovedColumnKeepsItsPropertyWhenTheDialogIsOpenedAgain() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentDataset results = ((IMANComponentDatasetType) session.getTypeComponent("CAEResults"))
            .create("res", "", "", "", "CAEResults", "TextEditor");
        // An empty PLMXML path and no data files give one row with just a name and a type, enough
        // for the column checks.
        new NewResultOperation(session, results, "stress", "Static", "", "", true, new String[0], null).executeOperation();
        // The saved dialog layout is cleared first so a column order kept from an earlier run does
        // not decide the outcome. It is cleared again at the end for the same reason.
        com.velnerix.util.Cookie.getCookie("ResultsDialog", true).delete();
        javax.swing.JTable[] tables = new javax.swing.JTable[2];
        for (int n = 0; n < 2; n++) {
            ViewResultsDialog dialog = new ViewResultsDialog(results);
            // The table is a private field, read by reflection.
            java.lang.reflect.Field table = ViewResultsDialog.class.getDeclaredField("table");
            table.setAccessible(true);
            tables[n] = (javax.swing.JTable) table.get(dialog);
            // The rows fill in after construction, so this waits up to about ten seconds for the
            // first one before moving columns.
            for (int i = 0; i < 100 && tables[n].getRowCount() == 0; i++) {
                Thread.sleep(100);
            }
            if (n == 0) {
                // Moving view column 0 to index 1 puts the name column after the type column.
                SwingUtilities.invokeAndWait(() -> tables[0].moveColumn(0, 1));     // the name column dragged after the type
            }
            // Closing is the only step between the move in the first dialog and the second dialog
            // being made afresh, so the order the second one shows must come from what the close
            // kept.
            SwingUtilities.invokeAndWait(dialog::closePressed);
        }
        // The name column is found by its header rather than assumed at an index, since its
        // position is what is under test.
        int name = 0;
        while (!ViewResultsDialog.NAME_COLUMN_ID.equals(tables[1].getColumnName(name))) {
            name++;
        }
        assertEquals(1, name);
        // The value check shows the moved column still displays the name property and not only its
        // header.
        assertEquals("stress", tables[1].getValueAt(0, name));
        com.velnerix.util.Cookie.getCookie("ResultsDialog", true).delete();
        session.logout();
    }
}

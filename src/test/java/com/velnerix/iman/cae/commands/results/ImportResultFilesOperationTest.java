/*
 * Runs the results operations in the order the results dialog would. NewResultOperation records a
 * result whose files stay in a temporary folder, ImportResultFilesOperation brings them into the
 * store, and ExportResultFilesOperation copies them out again. The same result object is checked
 * before and after the import, so the test reads its external flag on that one reference.
 */
package com.velnerix.iman.cae.commands.results;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.IMANComponentCAEResultData;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentDatasetType;
import com.velnerix.iman.kernel.IMANSession;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JTable;

import org.junit.Test;

/**
 * The results dialog's Import and Export against the server stand-in started in-process: a result made
 * with its data file outside the store is imported (no longer external), and Export then writes its
 * PLMXML file and that data file, as stored, into the chosen folder.
 */
public class ImportResultFilesOperationTest
{
    @Test
    public void anExternalResultIsImportedAndExportedWithItsFiles() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentDataset results = ((IMANComponentDatasetType) session.getTypeComponent("CAEResults"))
            .create("res", "", "", "", "CAEResults", "TextEditor");
        // The export target sits inside the folder with the originals but is its own subfolder, so
        // files found there can only have been written by the export.
        File dir = Files.createTempDirectory("results").toFile(), out = new File(dir, "out");
        out.mkdir();
        File data = new File(dir, "stress.dat"), xml = new File(dir, "stress.xml");
        Files.write(data.toPath(), Arrays.asList("1 2 3"));
        Files.write(xml.toPath(), Arrays.asList("<PLMXML/>"));
        // With the boolean set and the data file listed, the result is expected to be external,
        // and its external folder is the one that holds both the data and the PLMXML file.
        new NewResultOperation(session, results, "stress", "Static", "", xml.getPath(), true, new String[] { data.getPath() }, null)
            .executeOperation();
        IMANComponentCAEResultData result = (IMANComponentCAEResultData) results.getNonImanFileObjects()[0];
        assertTrue(result.isExternal());
        assertEquals(dir.getPath(), result.getExternalDir());

        new ImportResultFilesOperation(session, new IMANComponentCAEResultData[] { result }, results, false, new JTable(), null)
            .executeOperation();
        assertFalse(result.isExternal());

        // The exported files keep the names of the originals, so each one's content can be read
        // back by name and compared line for line.
        new ExportResultFilesOperation(result, out.getPath(), null).executeOperation();
        assertEquals(Arrays.asList("1 2 3"), Files.readAllLines(new File(out, "stress.dat").toPath()));
        assertEquals(Arrays.asList("<PLMXML/>"), Files.readAllLines(new File(out, "stress.xml").toPath()));
        session.logout();
    }
}

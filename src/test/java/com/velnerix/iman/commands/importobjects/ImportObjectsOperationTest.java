/*
 * Checks the import service against folders written to a temporary directory. First, a folder
 * holding only a text file must be refused when listed. Then a hand-written objects.meta
 * describing folder Parts, which holds folder Brackets, is listed. Parts alone is imported into
 * Home, and the test checks that Brackets comes along inside it.
 */
package com.velnerix.iman.commands.importobjects;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/**
 * Tools > Import > Import objects against the server stand-in started in-process: the dialog
 * lists the objects of an export folder of another site (a folder holding a folder), the one
 * chosen is imported with what it holds into Home; a folder without an export is refused.
 */
public class ImportObjectsOperationTest
{
    @Test
    public void aFolderOfAnotherSiteIsImportedIntoHome() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentFolder home = session.getUser().getHomeFolder();

        File dir = Files.createTempDirectory("import").toFile();
        File notAnExport = new File(dir, "notes");
        notAnExport.mkdir();
        Files.write(new File(notAnExport, "notes.txt").toPath(), "notes".getBytes("UTF-8"));
        // listContents must throw IMANException for the folder without an export file; if it
        // returns normally, fail ends the test.
        try {
            session.getImportExportService().listContents(notAnExport.getPath(), new String[] { "notes.txt" });
            fail("a folder without an export is listed");
        } catch (IMANException expected) {
        }

        File export = new File(dir, "fromsite2");
        export.mkdir();
        // RS1's contents property refers to RS2, which nests Brackets inside Parts.
        Files.write(new File(export, "objects.meta").toPath(), ("<export>\n"
            + " <object uid=\"RS1\" type=\"Folder\"><property name=\"object_name\">Parts</property>"
            + "<property name=\"contents\">[RS2]</property></object>\n"
            + " <object uid=\"RS2\" type=\"Folder\"><property name=\"object_name\">Brackets</property></object>\n"
            + "</export>\n").getBytes("UTF-8"));
        IMANComponent[] listed = session.getImportExportService().listContents(export.getPath(), new String[] { "objects.meta" });
        // Both objects in the file are listed, including the nested one, and Parts comes first.
        assertEquals(2, listed.length);
        assertEquals("Parts", listed[0].toString());

        // Only Parts is chosen, the second vector is empty, and Home is the target.
        ImportObjectsOperation operation = new ImportObjectsOperation(session, "fromsite2", new Vector<Object>(Arrays.asList(listed[0])),
            new Vector<Object>(), ImportObjectsOperation.iMAN_FORMAT, home, "import");
        operation.executeOperation();
        home.refresh();
        assertEquals(2, home.getChildren().length);
        // Parts is read as Home's second child.
        IMANComponentFolder parts = (IMANComponentFolder) home.getChildren()[1].getComponent();
        assertEquals("Parts", parts.toString());
        // Brackets was not chosen, yet it arrives inside Parts.
        assertEquals("Brackets", parts.getChildren()[0].getComponent().toString());
    }
}

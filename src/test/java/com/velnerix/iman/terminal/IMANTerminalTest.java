package com.velnerix.iman.terminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentDatasetType;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentFolderType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import static org.junit.Assert.assertNull;
import com.velnerix.iman.kernel.IMANComponentTaskTemplateType;
import java.util.Arrays;

/**
 * The terminal job: command lines typed into the terminal application reach the operations its
 * bundle registers, and what no operation takes falls back to the plain terminal.
 */
public class IMANTerminalTest
{
    @Test
    public void typedLinesRunTheRegisteredOperations() throws Exception
    {
        // The portal's own sign-in, named through the registry as the program reads it.
        Registry.setString("AUTHENTICATOR", "com.velnerix.aif.AIFAuthenticatorSilent");
        // Output is captured with autoflush on, so each printed line reaches the buffer before it
        // is read.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            IMANTerminalApplication terminal = new IMANTerminalApplication(new AIFPortal());
            terminal.initialize();
            terminal.processCommandLine("help login");
            terminal.processCommandLine("LIST vars");
            terminal.processCommandLine("nosuchcommand");
        } finally {
            // Restored in finally so a failing command cannot leave the rest of the run writing
            // into the buffer.
            System.setOut(console);
        }
        String text = out.toString();
        // The help line pads the command name to a fixed column, so the spacing is part of the
        // expected text.
        assertTrue(text, text.contains("Login                         Log-in to IMAN"));
        assertTrue(text, text.contains("Variables listed."));
        assertTrue(text, text.contains("Invalid command: nosuchcommand"));
        // Checks that every registered operation was instantiated, not only that the typed lines
        // printed something.
        assertTrue(text, !text.contains("Error in instantiating TerminalOperation"));
    }

    /** Report: the server's report of what it holds, read back through the file cache. */
    @Test
    public void reportsListWhatTheServerHolds() throws Exception
    {
        StandIn.start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            IMANTerminalApplication terminal = new IMANTerminalApplication(new AIFPortal());
            terminal.initialize();
            // Login takes user, password, group and server, in that order.
            terminal.processCommandLine("login infodba infodba dba TcServer");
            IMANSession session = (IMANSession) terminal.getSession();
            ((IMANComponentItemType) session.getTypeComponent("Item")).create("BOLT-7", "A", "", "Bolt", "", null);
            terminal.processCommandLine("report ItemInquiry dba");
            terminal.processCommandLine("report JobStatus nosuchjob");
        } finally {
            System.setOut(console);
        }
        // Each report prints its file path after the Report is : prefix; the two finds take the
        // ItemInquiry path first and the JobStatus path second.
        Matcher m = Pattern.compile("Report is : (.*)").matcher(out.toString());
        assertTrue(out.toString(), m.find());
        String items = new String(Files.readAllBytes(Paths.get(m.group(1).trim())), "UTF-8");
        // Columns are tab-separated: id, name, owner and group, followed by a count line.
        assertTrue(items, items.contains("BOLT-7\tBolt\tinfodba\tdba") && items.contains("1 found"));
        assertTrue(out.toString(), m.find());
        String jobs = new String(Files.readAllBytes(Paths.get(m.group(1).trim())), "UTF-8");
        // An unknown job still gets a report: the header line and a count of 0.
        assertTrue(jobs, jobs.startsWith("Job status: nosuchjob") && jobs.contains("0 found"));
    }

    /** CallMethod: the server's user-service functions, an item made and deleted through them. */
    @Test
    public void callMethodRunsTheServersUserFunctions() throws Exception
    {
        StandIn.start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            IMANTerminalApplication terminal = new IMANTerminalApplication(new AIFPortal());
            terminal.initialize();
            terminal.processCommandLine("login infodba infodba dba TcServer");
            terminal.processCommandLine("callmethod item");
            terminal.processCommandLine("callmethod floatarray");
        } finally {
            System.setOut(console);
        }
        String text = out.toString();
        // The second delete targets the item already deleted, so it must return false.
        assertTrue(text, text.contains("Delete Item returned :true") && text.contains("Delete Item ( should return False ) returned : false"));
        // The float array prints one value per line; 3.4028235E38 is Float.MAX_VALUE.
        assertTrue(text, text.contains("111.98\n3.4028235E38"));
    }

    /** Dataset REVISE: the dataset's next version, numbered on. */
    @Test
    public void datasetReviseNumbersTheNextVersion() throws Exception
    {
        StandIn.start();
        IMANTerminalApplication terminal = new IMANTerminalApplication(new AIFPortal());
        terminal.initialize();
        terminal.processCommandLine("login infodba infodba dba TcServer");
        IMANSession session = (IMANSession) terminal.getSession();
        IMANComponentDataset notes = ((IMANComponentDatasetType) session.getTypeComponent("Text")).create("notes", "", "", "", "Text", "TextEditor");
        // The binding lets the command line name the dataset as notes.
        terminal.setVariable("notes", notes);
        terminal.processCommandLine("dataset revise notes");
        notes.refresh();
        // After one revise the refreshed dataset reads revision number 2.
        assertEquals("2", notes.getProperty("revision_number"));
    }

    /** Form CREATE, then GETPROPERTIES on the variable it names, typed as it was shown. */
    @Test
    public void aCreatedFormsPropertiesAreListed() throws Exception
    {
        StandIn.start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            IMANTerminalApplication terminal = new IMANTerminalApplication(new AIFPortal());
            terminal.initialize();
            terminal.processCommandLine("login infodba infodba dba TcServer");
            terminal.processCommandLine("form create SlotForm1 desc Form");
            // The form is named here with the .class suffix that follows the name given to form
            // create.
            terminal.processCommandLine("form getproperties SlotForm1.class");
        } finally {
            System.setOut(console);
        }
        String text = out.toString();
        assertTrue(text, text.contains("Completed getting form properties."));
    }

    /** Attr GETALL, as the help offers it: the class's attributes listed. */
    @Test
    public void attrGetAllListsTheClassAttributes() throws Exception
    {
        StandIn.start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            IMANTerminalApplication terminal = new IMANTerminalApplication(new AIFPortal());
            terminal.initialize();
            terminal.processCommandLine("login infodba infodba dba TcServer");
            // The class is looked up first; the attr line then names it as Item.class.
            terminal.processCommandLine("class find Item");
            terminal.processCommandLine("attr getall Item.class");
        } finally {
            System.setOut(console);
        }
        String text = out.toString();
        // Each attribute name is printed indented by three spaces, one per line.
        assertTrue(text, text.contains("   item_id\n") && text.contains("Completed Attr for Item"));
    }

    /** Delete PD: every process definition named is deleted, not only the first found by name. */
    @Test
    public void deletePdDeletesEveryNamedDefinition() throws Exception
    {
        StandIn.start();
        IMANTerminalApplication terminal = new IMANTerminalApplication(new AIFPortal());
        terminal.initialize();
        terminal.processCommandLine("login infodba infodba dba TcServer");
        IMANComponentTaskTemplateType type = (IMANComponentTaskTemplateType) ((IMANSession) terminal.getSession()).getTypeComponent("EPMTaskTemplate");
        // The #n suffix is the definition's 1-based position in the type's extent: if Do task is
        // third, indexOf gives 2 and the line ends in #3.
        int doTask = Arrays.asList(type.extent()).indexOf(type.find("Do task", 0)) + 1;
        terminal.processCommandLine("delete pd Task #" + doTask);
        // Both Task and Do task must be gone afterwards, not only the first definition found by
        // name.
        assertNull(type.find("Task", 0));
        assertNull(type.find("Do task", 0));
    }

    /** Folder MOVETO: the component moves to the position that ends the line. */
    @Test
    public void folderMoveToMovesTheComponent() throws Exception
    {
        StandIn.start();
        IMANTerminalApplication terminal = new IMANTerminalApplication(new AIFPortal());
        terminal.initialize();
        terminal.processCommandLine("login infodba infodba dba TcServer");
        IMANSession session = (IMANSession) terminal.getSession();
        IMANComponentFolder folder = ((IMANComponentFolderType) session.getTypeComponent("Folder")).create("F1", "", "Folder");
        IMANComponentItemType itemType = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItem nut = itemType.create("NUT-1", "A", "", "Nut", "", null);
        folder.add("contents", nut);
        // The folder's contents are now NUT-1 at index 0 and PIN-1 at index 1.
        folder.add("contents", itemType.create("PIN-1", "A", "", "Pin", "", null));
        terminal.setVariable("f1", folder);
        terminal.setVariable("nut", nut);
        // The position is zero-based: moving nut to 1 turns [NUT-1, PIN-1] into [PIN-1, NUT-1].
        terminal.processCommandLine("folder moveto f1 nut 1");
        assertEquals(nut, folder.getRelatedComponents("contents")[1]);
    }
}

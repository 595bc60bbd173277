/*
 * Runs kernel jobs of a logged-in session: dataset creation, file import and export, opening and
 * check-out, property rules, process definition locks, preferences, type lookup, object link icons
 * and type loading by uid. A single session, logged in once before any test runs, is shared by all
 * of them, so each test makes its own objects, and several delete what they make before they end.
 */
package com.velnerix.iman.kernel;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.newdataset.NewDatasetOperation;
import com.velnerix.iman.common.PreferenceSettingRenderer;
import com.velnerix.util.Registry;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.JRadioButton;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The session's own jobs through the kernel's classes, against the server stand-in started
 * in-process and logged in to as the login dialog does.
 */
public class KernelJobsTest
{
    /**
     * Set once by login and read by every test; never replaced between tests.
     */
    private static IMANSession session;

    /**
     * Runs once for the class, so the server start and the login happen a single time for all
     * tests.
     */
    @BeforeClass
    public static void login() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
    }

    @Test
    public void aDatasetIsCreatedWithAFileWhoseBytesComeBack() throws Exception
    {
        File dir = Files.createTempDirectory("kernel").toFile();
        File in = new File(dir, "notes.txt");
        Files.write(in.toPath(), "first line\nsecond line\n".getBytes(StandardCharsets.UTF_8));
        IMANComponentFolder home = session.getUser().getHomeFolder();
        // The dataset is made from the file at in's path and placed under the home folder passed
        // as the last argument.
        NewDatasetOperation create = new NewDatasetOperation(session, null, "Notes", "meeting notes", null, null, "Text",
            "TextEditor", false, in.getPath(), "TEXT", "Text", false, new InterfaceAIFComponent[] { home });
        // Called directly on this thread rather than queued, so the flag and the new dataset are
        // ready as soon as it returns.
        create.executeOperation();
        assertTrue(create.getSuccessFlag());
        IMANComponentDataset dataset = (IMANComponentDataset) create.getNewDataset();
        assertEquals("Notes", dataset.getProperty("object_name"));
        assertEquals("meeting notes", dataset.getProperty("object_desc"));
        // its class, by which an open finds the kernel's default action object
        assertEquals("com.velnerix.iman.kernel.DefaultDatasetAction",
                     Registry.getRegistry(dataset).getString(dataset.getIMANClass().getClassName() + IMANComponentDataset.ACTION_OBJECT_SUFFIX));

        File out = new File(dir, "out");
        out.mkdir();
        // Exported by the named reference "Text" into an existing folder: one file comes back,
        // with the imported file's name and bytes.
        File[] files = dataset.getFiles("Text", out.getPath());
        assertEquals(1, files.length);
        assertEquals("notes.txt", files[0].getName());
        assertEquals("first line\nsecond line\n", new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8));
        // Exporting into a folder that does not exist must throw IMANException; fail is reached
        // only if no exception is raised.
        try {
            dataset.getFiles("Text", new File(dir, "missing").getPath());
            fail("files were exported to a missing folder");
        } catch (IMANException expected) {
        }

        // The home folder is refreshed after the delete so its children are read again; one child
        // is expected to remain.
        dataset.delete();
        home.refresh();
        assertEquals(1, home.getChildren().length);
    }

    /** A file whose name is too long and whose first dot comes before the excess is imported under its name cut to the limit. */
    @Test
    public void aFileWithAnEarlyDotAndATooLongNameIsImportedCut() throws Exception
    {
        // The name is "a." plus 140 x's plus ".txt", 146 characters with its first dot at index 1;
        // the expected stored name is its first 132 characters, "a." and 130 x's, so the extension
        // is cut off too.
        String name = "a." + new String(new char[140]).replace('\0', 'x') + ".txt";
        File in = new File(Files.createTempDirectory("kernel").toFile(), name);
        Files.write(in.toPath(), "long\n".getBytes(StandardCharsets.UTF_8));
        IMANComponentDataset dataset = ((IMANComponentDatasetType) session.getTypeComponent("Text")).create("long", "", "", "", "Text", "TextEditor");
        try {
            // The four arrays run in parallel, one entry per imported file.
            dataset.setFiles(new String[] { in.getPath() }, new String[] { "TEXT" }, new String[] { "Plain" }, new String[] { "Text" });
            assertArrayEquals(new String[] { name.substring(0, 132) }, dataset.getFileNames("Text"));
        } finally {
            dataset.delete();
        }
    }

    /** A dataset the user has checked out stays checked out when opening it in a missing folder fails. */
    @Test
    public void anOpenInAMissingFolderKeepsTheUsersCheckOut() throws Exception
    {
        IMANComponentDataset kept = ((IMANComponentDatasetType) session.getTypeComponent("Text")).create("kept", "", "", "", "Text", "TextEditor");
        IMANReservationService reservations = session.getReservationService();
        // The user's check-out exists before the open is tried, so the assertion below can show
        // that the failure left it in place.
        reservations.reserve(kept);
        try {
            // The target folder is never created, so this open must throw.
            kept.open(null, new File(Files.createTempDirectory("kernel").toFile(), "missing").getPath(), null, true);
            fail("opened in a missing folder");
        } catch (IMANException expected) {
        }
        // After confirming the check-out survived, the test cancels it and deletes the dataset so
        // neither outlasts the test.
        assertTrue(reservations.isReserved(kept));
        reservations.cancelReservation(kept);
        kept.delete();
    }

    /** A UG scenario or NX simulation dataset is made as any dataset is, but it is neither opened nor printed here. */
    @Test
    public void aUGScenarioDatasetRefusesToOpen() throws Exception
    {
        // A UGSCENARIO dataset made with no file and no parent folder, the empty array.
        NewDatasetOperation create = new NewDatasetOperation(session, null, "Crash case", "", null, null, "UGSCENARIO",
            "UGMGR", false, null, null, null, false, new InterfaceAIFComponent[0]);
        create.executeOperation();
        assertTrue(create.getSuccessFlag());
        IMANComponentDataset scenario = (IMANComponentDataset) create.getNewDataset();
        try {
            // Must throw with exactly this message; the finally block deletes the dataset whether
            // or not it does.
            scenario.open();
            fail("a UG scenario was opened");
        } catch (IMANException expected) {
            assertEquals("This operation is not supported for UGSCENARIO datasets", expected.getMessage());
        } finally {
            scenario.delete();
        }
    }

    @Test
    public void aDatasetOpenedAgainIsOpenedOnItsUsersCheckOut() throws Exception
    {
        IMANComponentDataset draft = ((IMANComponentDatasetType) session.getTypeComponent("Text")).create("draft", "", "", "", "Text", "TextEditor");
        assertEquals(IMANComponentDataset.SHORT_TERM_CHECKED_OUT, draft.reserveDataset());   // the first open checks it out
        assertEquals(IMANComponentDataset.LONG_TERM_CHECKED_OUT, draft.reserveDataset());    // the next finds the user's own check-out
    }

    @Test
    public void aDatasetOpenedExportsItsPrimaryFileForItsTool() throws Exception
    {
        File in = new File(Files.createTempDirectory("open").toFile(), "memo.txt");
        Files.write(in.toPath(), "to do\n".getBytes(StandardCharsets.UTF_8));
        NewDatasetOperation create = new NewDatasetOperation(session, null, "Memo", "", null, null, "Text",
            "TextEditor", false, in.getPath(), "TEXT", "Text", false, new InterfaceAIFComponent[] { session.getUser().getHomeFolder() });
        create.executeOperation();
        IMANComponentDataset memo = (IMANComponentDataset) create.getNewDataset();
        // The shell count before the open; the shell this open adds is expected at that index.
        int before = session.getAEShellManager().size();
        memo.open(false);                                           // File > Open, without a check-out
        // Index before picks the shell added by the open, given that the manager held before
        // shells until now.
        AEShell shell = session.getAEShellManager().getShells()[before];
        assertEquals("Text", shell.askSelectedNamedRef());
        assertEquals("memo.txt", new File(shell.askSelectedFileName()).getName());
        assertEquals("to do\n", new String(Files.readAllBytes(new File(shell.askSelectedFileName()).toPath()), StandardCharsets.UTF_8));

        // the editor has no operation for print using: nothing is launched
        memo.prepareToolForLaunching(null, memo.getWorkingDir(), false, null, IMANComponentDataset.ACTION_PRINT_USING, 0);
        // The print-using call adds no shell, so the count stays at one more than before the open.
        assertEquals(before + 1, session.getAEShellManager().size());
        memo.delete();
        session.getUser().getHomeFolder().refresh();
    }

    @Test
    public void aPropertyRuleGivesItsInitialValueToTheSubtypesUntilDeleted() throws Exception
    {
        IMANTypeService types = session.getTypeService();
        // A rule on Dataset giving object_desc the initial value "draft".
        types.createPropRule(new PropRuleInfo("Dataset", "object_desc", "", new String[] { "draft" }, 1, false, true, true));
        // One result per name, in order: "draft" for object_desc, taken from the rule on the
        // parent Dataset, and null for object_name, which no rule covers.
        assertArrayEquals(new String[] { "draft", null },
            PropRuleInfo.checkInitValuePropertyRule(session, "Text", new String[] { "object_desc", "object_name" }));
        assertTrue(types.isPropRuleInherited("Text", "object_desc"));
        // Once the Dataset rule is deleted, Text has no property rules left at all.
        types.deletePropRule("Dataset", "object_desc");
        assertEquals(0, types.getPropertyRules("Text").length);
    }

    @Test
    public void unlockingOneProcessDefinitionLeavesTheOtherLocked() throws Exception
    {
        // two processes from two root templates, both locked for design; the first is unlocked
        IMANComponentTaskTemplateType templates = (IMANComponentTaskTemplateType) session.getTypeComponent("EPMTaskTemplate");
        IMANComponentTaskTemplate first = templates.extentTemplates(0)[0].getRoot();
        IMANComponentTaskTemplate second = (IMANComponentTaskTemplate) templates.create(null, "Second review", "", "EPMTask");
        templates.removeFromLockedRootTemplates(second);
        IMANComponentProcessType processes = (IMANComponentProcessType) session.getTypeComponent("EPMJob");
        IMANComponentProcess a = (IMANComponentProcess) processes.create("A", "", first);
        IMANComponentProcess b = (IMANComponentProcess) processes.create("B", "", second);
        a.lockProcessDefinition();
        b.lockProcessDefinition();
        a.unlockProcessDefinition();
        // Collections.list copies the enumeration into a new list, so this snapshot holds the
        // state after a is unlocked and before b is; b's later unlock cannot change it.
        List<?> locked = Collections.list(IMANComponentTaskTemplateType.getLockedRootTemplates());
        // Unlocked after the snapshot so the second template is not left locked when the test
        // ends.
        b.unlockProcessDefinition();
        assertFalse(locked.contains(first));
        assertTrue(locked.contains(second));
    }

    /** A name the type doesn't know gives a null property; the names after it keep their own values. */
    @Test
    public void anUnknownPropertyNameLeavesTheOthersInPlace() throws Exception
    {
        IMANComponentDataset notes = ((IMANComponentDatasetType) session.getTypeComponent("Text")).create("Minutes", "", "", "", "Text", "TextEditor");
        try {
            // The result array parallels the names: index 0 is null for the unknown name, and
            // index 1 still holds object_name.
            IMANProperty[] props = notes.getTypeComponent().getIMANProperties(notes, new String[] { "no_such_property", "object_name" });
            assertNull(props[0]);
            assertEquals("Minutes", props[1].getStringValue());
        } finally {
            notes.delete();
        }
    }

    @Test
    public void aPreferenceChosenInThePreferencesDialogIsSavedAndReadBack() throws Exception
    {
        // The general panel's tree order: unset, it shows the empty choice; a choice saved is read back.
        String[] values = { "ascending", "descending", "" };
        // Values and labels run in parallel; the empty value, labelled Unsorted, is what an unset
        // preference shows.
        String[] labels = { "Ascending", "Descending", "Unsorted" };
        PreferenceSettingRenderer order = new PreferenceSettingRenderer(session.getPreferenceService(), "treeDisplayOrder",
            "Tree display order", values, labels, false, PreferenceSettingRenderer.VERTICAL);
        order.loadValue();
        assertEquals("", order.getValue());
        ((JRadioButton) order.getComponent(1)).doClick();
        // Saves the choice made by clicking child component 1; the read-back below expects
        // "descending".
        order.saveValue();

        // Clearing the cache makes the next load read the saved value back instead of a cached
        // one.
        session.getPreferenceService().clearCache();
        PreferenceSettingRenderer again = new PreferenceSettingRenderer(session.getPreferenceService(), "treeDisplayOrder",
            "Tree display order", values, labels, false, PreferenceSettingRenderer.VERTICAL);
        again.loadValue();
        assertEquals("descending", again.getValue());
    }

    /** A list preference with every offered value chosen (>>) and saved: the values are read back one by one. */
    @Test
    public void theValuesChosenForAListPreferenceAreSavedAsItsValues() throws Exception
    {
        IMANPreferenceService prefs = session.getPreferenceService();
        PreferenceSettingRenderer columns = new PreferenceSettingRenderer(prefs, "kernelTestColumns", "Columns",
            IMANPreferenceService.IMAN_preference_user, PreferenceSettingRenderer.ARRAY, new String[] { "Name", "Owner" }, false);
        columns.loadValue();
        // Each child of component 1 is cast to JButton; only the one labelled ">>" is clicked,
        // which moves every offered value to the chosen side.
        for (java.awt.Component c : ((java.awt.Container) columns.getComponent(1)).getComponents()) {
            if (">>".equals(((javax.swing.JButton) c).getText())) {
                ((javax.swing.JButton) c).doClick();
            }
        }
        columns.saveValue();

        prefs.clearCache();
        // Both offered values come back as the stored array, in the order they were offered.
        assertArrayEquals(new String[] { "Name", "Owner" }, prefs.getStringArray(IMANPreferenceService.IMAN_preference_user, "kernelTestColumns"));
    }

    /** Preferences saved with fewer values than names: the names left without a value are cleared. */
    @Test
    public void preferencesSavedWithFewerValuesThanNamesClearTheRest() throws Exception
    {
        IMANPreferenceService prefs = session.getPreferenceService();
        String[] names = { "kernelTestFirst", "kernelTestSecond" };
        // The first call sets both names; the second gives a value only for the first name.
        prefs.setValuesSet(new int[] { 1, 1 }, names, new Object[] { "one", "two" });
        prefs.setValuesSet(new int[] { 1, 1 }, names, new Object[] { "three" });
        prefs.clearCache();
        assertEquals("three", prefs.getString(1, names[0]));
        // The second name no longer has a value, so getString returns the supplied default "".
        assertEquals("", prefs.getString(1, names[1], ""));
    }

    /** Types fetched together, one of them unknown to the server: the known one comes back, the unknown one is null. */
    @Test
    public void typesFetchedWithAnUnknownNameGiveTheKnownOnes() throws Exception
    {
        // The result parallels the names: the known type is returned, and the unknown one gives
        // null instead of failing the whole call.
        IMANComponentType[] types = session.getTypeService().getTypeComponents(new String[] { "Folder", "NoSuchKernelTestType" });
        assertEquals("Folder", types[0].getTypeName());
        assertNull(types[1]);
    }

    /** An icon added to an object link is read back from it, the call coming back without an error. */
    @Test
    public void anIconAddedToAnObjectLinkIsReadBack() throws Exception
    {
        File icon = new File(Files.createTempDirectory("icon").toFile(), "part.bmp");
        // Only the file's name is checked back later, so two bytes of content are enough.
        Files.write(icon.toPath(), "BM".getBytes(StandardCharsets.UTF_8));
        IMANComponentWolfObject link = (IMANComponentWolfObject) ((IMANComponentWolfObjectType) session.getTypeComponent("WolfObject"))
            .create("Spec", "", "Spec", "app1", "", "");
        link.addObjectIcon(icon.getPath(), "Spec icon");
        // The icon is fetched into a fresh temporary folder, and the path it comes back under must
        // end in the name it was asked for.
        assertEquals("part.bmp", new File(link.getObjectIcon(Files.createTempDirectory("out").toString(), "part.bmp")).getName());
    }

    /** The signal revision type loaded by its uid through its factory comes back as that type. */
    @Test
    public void aSignalRevisionTypeLoadedByUidComesBack() throws Exception
    {
        IMANComponentType type = session.getTypeComponent("Signal Revision");
        // The factory receives a Vector holding the one uid and returns a Vector of loaded
        // components; element 0 is cast to the signal revision type.
        Vector loaded = ((IMANComponentTypeFactory) session.getComponentFactory("Signal Revision")).newComponents(new Vector(Arrays.asList(type.getUid())));
        assertEquals("Signal Revision", ((IMANComponentPSSignalRevType) loaded.elementAt(0)).getTypeName());
    }
}

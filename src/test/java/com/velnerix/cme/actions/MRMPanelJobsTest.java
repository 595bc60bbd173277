package com.velnerix.cme.actions;

import static org.junit.Assert.*;
import static com.velnerix.cme.actions.MRMMenuJobsTest.showing;
import static com.velnerix.cme.actions.MRMMenuJobsTest.closeAll;
import static com.velnerix.cme.actions.MRMMenuJobsTest.ran;
import static com.velnerix.cme.actions.MRMMenuJobsTest.message;
import static com.velnerix.cme.actions.MRMMenuJobsTest.find;
import static com.velnerix.cme.actions.MRMMenuJobsTest.click;
import static com.velnerix.cme.actions.MRMMenuJobsTest.type;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.cme.commands.MRMPasteCommand;
import com.velnerix.cme.dialogs.MRMNewItemDialog;
import com.velnerix.cme.mrm.MRMApplication;
import com.velnerix.cme.mrm.MRMApplicationMenuBar;
import com.velnerix.cme.mrm.MRMApplicationPanel;
import com.velnerix.cme.mrm.MRMApplicationToolBar;
import com.velnerix.cme.mrm.MRMMainPanel;
import com.velnerix.cme.mrm.MRMContext;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.cme.dialogs.MRMRemoveDialog;
import com.velnerix.iman.classification.common.G4MInClassDialog;
import com.velnerix.iman.classification.ics.ICSAdminClass;
import com.velnerix.iman.classification.ics.ICSApplicationObject;
import com.velnerix.iman.classification.ics.ICSProperty;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentNoteTypeType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.revisionrules.ViewSetRevRuleDialog;
import com.velnerix.util.MessageBox;

import java.awt.Window;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * MRM's entries that work on its panel, against the server stand-in started in-process. MRM checks a
 * licence first and the stand-in refuses it, so the tests begin behind the check as MRMMenuJobsTest
 * does, and build MRM's panel as the granted branch of its constructor builds it (its data tabs made
 * from the MRM bundle): Open ID of a resource shows its assembly in the panel's tree; PSP marks the
 * selected component with the PSP note (on the top line it is refused, and a second one in an assembly of one
 * component too); View/Set revision rule warns,
 * then shows its dialog on the configurable of MRM's panel; New ICO for item / item revision refuse a
 * classified item; Add component puts the resource found under the selected line; Cut makes the line a
 * pending cut (taken by MRM's paste, which puts it after the line selected), on the top line it is refused;
 * Remove answered Yes shows the line that followed the line removed under the top line; Revise makes the line's next revision;
 * Revise incl. super-assemblies revises the line and its assembly (refused on the top line); Save as opens
 * its dialog on the line; Save MRM saves the classified resource and its structure and leaves edit mode;
 * New MRM classifies the new resource in MRM's default class (the Diameter typed kept by Save MRM), a second
 * one in the same window too (its form empty); an id and revision in use is refused; with the class shown removed meanwhile it is refused;
 * a line's label reads the class of its resource ("Not classified" on a line nothing classifies).
 */
public class MRMPanelJobsTest
{
    private static AIFPortal portal;
    private static AIFDesktop desktop;
    private static IMANSession session;
    private static MRMApplication mrm;

    @BeforeClass
    public static void start() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        portal = new AIFPortal(false);
        session = StandIn.login(portal, MRMApplication.class.getName());
        desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication(MRMApplication.class.getName(), session);
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof MRMApplication); i++) {
            Thread.sleep(100);
        }
        mrm = (MRMApplication) desktop.getCurrentApplication();
        mrm.setRootContext(new MRMContext(mrm, "ICM"));   // the licence was refused: as its granted branch does
        mrm.setSelectedContext(new MRMContext(mrm, "ICM"));
        showing(MessageBox.class);
        closeAll(MessageBox.class);   // "No license"
    }

    @AfterClass
    public static void stop() throws Exception
    {
        portal.getDesktopManager().removeAIFDesktop(desktop);
        session.logout();
    }

    /**
     * MRM's panel, built once as the granted branch of MRMApplication's constructor builds it (the
     * licence stays refused): the root context's listeners, the application panel, its interop menus
     * and buttons, and the main panel's mode.
     */
    private static MRMMainPanel panel() throws Exception
    {
        MRMApplicationPanel appPanel = (MRMApplicationPanel) mrm.getApplicationPanel();
        if (appPanel.getMainPanel() == null) {
            mrm.getRootContext().addG4MInstanceListener(mrm);
            mrm.getRootContext().addG4MCursorListener(mrm);
            java.lang.reflect.Field field = MRMApplication.class.getDeclaredField("m_appPanel");
            field.setAccessible(true);
            field.set(mrm, appPanel);
            appPanel.setVisible(false);   // the granted branch builds it before the desktop shows it
            appPanel.initPanel();
            ((MRMApplicationMenuBar) mrm.getApplicationMenuBar()).initializeInteropMenus();
            ((MRMApplicationToolBar) mrm.getApplicationToolBar()).initializeInteropButtons();
            field = MRMApplication.class.getDeclaredField("m_mainPanel");
            field.setAccessible(true);
            field.set(mrm, appPanel.getMainPanel());
            appPanel.getMainPanel().modeChanged();
            SwingUtilities.invokeAndWait(() -> appPanel.setVisible(true));
        }
        return appPanel.getMainPanel();
    }

    /** Runs the menu's action on a thread of its own (its dialogs are modal). */
    private static void perform(String action)
    {
        Thread run = new Thread(() -> ((AbstractAIFAction) mrm.getAction(action)).run());
        run.setDaemon(true);
        run.start();
    }

    @Test
    public void thePanelIsBuiltWithTheDataTabsOfItsStructure() throws Exception
    {
        MRMMainPanel main = panel();
        for (String tab : new String[] { "mpp.InClassSubPanel", "mpp.ViewerSubPanel", "mpp.MRMAttachmentsSubPanel",
                                         "mpp.ReferencersSubPanel", "cmereport.CMEReportPanel" }) {
            assertNotNull(tab, main.getDataPane().getDataPanelOfClass("com.velnerix.cme." + tab));   // a tab of each key
        }
        assertNotNull(main.getInClassForm());
    }

    /** A table pane built while the cursor stands past the table's first page of rows is built, and loads up to the cursor when shown. */
    @Test(timeout = 60000)
    public void aTablePaneBuiltWithTheCursorPastItsFirstPageIsBuilt() throws Exception
    {
        panel();
        for (int i = 0; i < 6; i++) {
            ICSApplicationObject ico = session.getClassificationService().newICSApplicationObject("ICM");
            ico.setView("Form", "BOLT");
            ico.create("MRM-TP" + i, ((IMANComponentItemType) session.getTypeComponent("Item")).create("MRM-TP" + i, "Cell", "", "A", "Cell", null).getUid());
            ico.setProperties(new ICSProperty[] { new ICSProperty(1000, "8") });
            ico.save();
        }
        MRMContext context = new MRMContext(mrm, "ICM");
        context.getICSApplicationObject().setView("Form", "BOLT");
        context.getICSApplicationObject().searchByAttributes(new ICSProperty[0]);   // the six among the class's resources
        context.getICSApplicationObject().read(6);   // the cursor on the sixth: the table loads a page of 5 first
        com.velnerix.cme.mrm.MRMTablePane pane = new com.velnerix.cme.mrm.MRMTablePane(context);
        SwingUtilities.invokeAndWait(() -> pane.setVisible(true));   // shown, it loads up to the cursor
        for (int i = 0; i < 100 && pane.getG4MTable().getRowCount() < 6; i++) {
            Thread.sleep(100);
        }
        assertEquals(6, pane.getG4MTable().getRowCount());
    }

    /**
     * A resource assembly (the item id with a robot and a fixture under it) and its classification
     * object, opened into MRM's panel by Open ID as the menu runs it: the tree's root line.
     */
    private static IMANComponentBOMLine openID(String id) throws Exception
    {
        return openID(id, "BOLT");
    }

    /** As openID, the assembly classified in the class given. */
    private static IMANComponentBOMLine openID(String id, String classId) throws Exception
    {
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItem cell = items.create(id, "Cell", "", "A", "Cell", null);
        IMANComponentItemRevision robot = items.create(id + "-R", "Robot", "", "A", "Robot", null).getLatestItemRevision();
        IMANComponentItemRevision fixture = items.create(id + "-F", "Fixture", "", "A", "Fixture", null).getLatestItemRevision();
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine top = window.setWindowTopLine(null, cell.getLatestItemRevision(), null, null);
        top.add((IMANComponentItem) null, robot, null, false);
        top.add((IMANComponentItem) null, fixture, null, false);
        window.save();
        window.close();
        return openClassified(id, cell, classId);
    }

    /** The item classified in the class given, then opened into MRM's panel by Open ID: the tree's root line. */
    private static IMANComponentBOMLine openClassified(String id, IMANComponentItem cell, String classId) throws Exception
    {
        MRMMainPanel main = panel();
        ICSApplicationObject ico = session.getClassificationService().newICSApplicationObject("ICM");
        ico.setView("Form", classId);
        ico.create(id, cell.getUid());
        ico.setProperties(new ICSProperty[] { new ICSProperty(1000, "8") });
        ico.save();
        closeAll(MessageBox.class);   // the product viewer's "not set up" of the last classified resource shown (no viewer here)
        perform("openIDAction");
        JDialog ask = showing(JDialog.class);
        type(find(ask, JTextField.class).get(0), id);
        click(ask, "OK");
        BOMTreeTable tree = (BOMTreeTable) main.getBrowsingTable();
        for (int i = 0; i < 100 && (tree.getRoot() == null || !id.equals(tree.getRoot().getItem().getProperty("item_id"))); i++) {
            Thread.sleep(100);
        }
        for (int i = 0; i < 100 && !session.isIdle(); i++) {
            Thread.sleep(100);
        }
        return tree.getRoot();
    }

    @Test
    public void openIDOfAResourceShowsItsAssembly() throws Exception
    {
        IMANComponentBOMLine root = openID("MRM-CELL2");
        assertNotNull(root);
        assertEquals("MRM-CELL2", root.getItem().getProperty("item_id"));
        assertEquals("MRM-CELL2", mrm.getRootContext().getInstanceId());
        assertEquals(2, root.getChildren().length);
    }

    @Test(timeout = 60000)
    public void aLinesLabelReadsTheClassOfItsResource() throws Exception
    {
        java.lang.reflect.Field field = MRMMainPanel.class.getDeclaredField("selectedResourceLabel");
        field.setAccessible(true);
        JLabel label = (JLabel) field.get(panel());
        openID("MRM-CELL18", "NUT");
        shown(label, "MRM-CELL18-A / ");   // the opening done: its classification object shown
        select(1);
        String text = shown(label, "MRM-CELL18-R/");
        assertTrue(text, text.endsWith(" / Not classified"));   // the robot is not classified
        select(0);
        text = shown(label, "MRM-CELL18/");
        assertTrue(text, text.endsWith(" / Nuts"));   // the class its form shows
    }

    /** The label's text once it shows the line of the id given. */
    private static String shown(JLabel label, String id) throws Exception
    {
        String text = label.getText();
        for (int i = 0; i < 100 && !text.startsWith(id); i++) {
            Thread.sleep(100);
            closeAll(MessageBox.class);   // the product viewer's "not set up" of the classified resource (no viewer here)
            text = label.getText();
        }
        return text;
    }

    private static MRMMainPanel mainPanel()
    {
        return ((MRMApplicationPanel) mrm.getApplicationPanel()).getMainPanel();
    }

    /** Selects the row of MRM's tree, its children shown. */
    private static void select(int row) throws Exception
    {
        BOMTreeTable tree = (BOMTreeTable) panel().getBrowsingTable();
        tree.expandNode(tree.getRootBOMLineNode());
        for (int i = 0; i < 100 && (tree.getRowCount() <= row || !session.isIdle()); i++) {
            Thread.sleep(100);
        }
        SwingUtilities.invokeAndWait(() -> tree.setRowSelectionInterval(row, row));
        Thread.sleep(300);
        for (int i = 0; i < 100 && !session.isIdle(); i++) {
            Thread.sleep(100);
        }
        closeAll(MessageBox.class);   // the product viewer's "not set up" of a classified resource (no viewer here)
    }

    @Test
    public void pspMarksTheSelectedComponent() throws Exception
    {
        pspNoteType();
        IMANComponentBOMLine root = openID("MRM-CELL3");
        select(1);
        IMANComponentBOMLine robot = (IMANComponentBOMLine) mrm.getTargetContexts()[0].getComponent();
        perform("PSPAction");
        for (int i = 0; i < 100 && robot.getIMANProperty("bl_note_types").getStringValueArray().length == 0; i++) {
            Thread.sleep(100);
            robot.clearCache();
        }
        assertEquals("PSP", robot.getIMANProperty("bl_note_types").getStringValueArray()[0]);
        assertNotNull(root);
    }

    private static boolean pspNoteTypeMade;

    /** The note type the site defines for MRM (PSP.NOTETYPE), made once for the tests that set it. */
    private static void pspNoteType() throws Exception
    {
        if (!pspNoteTypeMade) {
            ((IMANComponentNoteTypeType) session.getTypeComponent("NoteType")).create("PSP", "Propagation start point");
            pspNoteTypeMade = true;
        }
    }

    /**
     * An assembly of one component, which carries the PSP note, with a subassembly under it: a second
     * PSP, on that subassembly, is refused.
     */
    @Test
    public void aSecondPSPInAnAssemblyOfOneComponentIsRefused() throws Exception
    {
        pspNoteType();
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItem cell = items.create("MRM-CELL19", "Cell", "", "A", "Cell", null);
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine robot = window.setWindowTopLine(null, cell.getLatestItemRevision(), null, null)
            .add((IMANComponentItem) null, items.create("MRM-CELL19-R", "Robot", "", "A", "Robot", null).getLatestItemRevision(), null, false);
        robot.add((IMANComponentItem) null, items.create("MRM-CELL19-G", "Gripper", "", "A", "Gripper", null).getLatestItemRevision(), null, false)
            .add((IMANComponentItem) null, items.create("MRM-CELL19-J", "Jaw", "", "A", "Jaw", null).getLatestItemRevision(), null, false);
        window.save();
        window.close();
        openClassified("MRM-CELL19", cell, "BOLT");
        select(1);
        IMANComponentBOMLine first = (IMANComponentBOMLine) mrm.getTargetContexts()[0].getComponent();
        perform("PSPAction");
        for (int i = 0; i < 100 && first.getIMANProperty("bl_note_types").getStringValueArray().length == 0; i++) {
            Thread.sleep(100);
            first.clearCache();
        }
        BOMTreeTable tree = (BOMTreeTable) panel().getBrowsingTable();
        SwingUtilities.invokeAndWait(() -> tree.expandNode(tree.getNode(first)));
        select(2);   // the gripper, a subassembly
        IMANComponentBOMLine second = (IMANComponentBOMLine) mrm.getTargetContexts()[0].getComponent();
        assertEquals("MRM-CELL19-G", second.getItem().getProperty("item_id"));
        perform("PSPAction");
        assertEquals("Multiple Propagation Start Points are not supported in one assembly!", message());
        second.clearCache();
        assertEquals(0, second.getIMANProperty("bl_note_types").getStringValueArray().length);
    }

    @Test
    public void pspOnTheTopLineIsRefused() throws Exception
    {
        openID("MRM-CELL4");
        select(0);
        perform("PSPAction");
        assertEquals("You cannot set a Propagation Start Point at the top line of the structure.", message());
    }

    @Test
    public void viewSetRevisionRuleWarnsThenShowsTheRuleOfTheTree() throws Exception
    {
        openID("MRM-CELL6");
        perform("viewSetRevRuleAction");
        JDialog warning = showing(JDialog.class);   // MRM saves its assemblies precise
        assertNotNull(warning);
        click(warning, "OK");
        ViewSetRevRuleDialog dialog = showing(ViewSetRevRuleDialog.class);
        assertNotNull(dialog);   // made on the configurable of MRM's panel
        closeAll(ViewSetRevRuleDialog.class);
    }

    @Test(timeout = 60000)
    public void newICOForAClassifiedItemIsRefused() throws Exception
    {
        openID("MRM-CELL7");   // its object classifies the root's item
        perform("newICOForItemAction");
        assertEquals("The item is already classified: it cannot get a second classification object.", message());
    }

    @Test(timeout = 60000)
    public void newICOForTheRevisionOfAClassifiedItemIsRefused() throws Exception
    {
        openID("MRM-CELL8");
        perform("newICOForItemRevAction");
        assertEquals("The item is already classified: its revision cannot be classified as well.", message());
    }

    @Test(timeout = 60000)
    public void newMRMClassifiesTheNewResourceInTheDefaultClass() throws Exception
    {
        IMANComponentItem clamp = newMRM("MRM-CLAMP", "Clamp");
        try {
            assertTrue(session.getClassificationService().isObjectClassified(clamp.getLatestItemRevision()));
            assertEquals("BOLT", mrm.getRootContext().getICSApplicationObject().getClassId());
        }
        finally {
            if (mrm.getRootContext().getMode() == 4 || mrm.getRootContext().getMode() == 8) {
                mrm.getRootContext().setMode(2);   // the new resource is left in edit: else closing MRM asks to save
            }
        }
    }

    /** New MRM as its menu runs it, in MRM's panel: the new resource's id, revision A and name, then Ok; the item made. */
    private static IMANComponentItem newMRM(String id, String name) throws Exception
    {
        panel();
        perform("newMRMAction");
        MRMNewItemDialog dialog = showing(MRMNewItemDialog.class);
        List<JTextField> fields = find(dialog, JTextField.class);   // id, revision, name
        ran(session);   // the item types load on the session's thread
        type(fields.get(0), id);
        type(fields.get(1), "A");
        type(fields.get(2), name);
        click(dialog, "Ok");
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        for (int i = 0; i < 100 && (items.find(id) == null || !session.isIdle() || dialog.isShowing()); i++) {
            Thread.sleep(100);
        }
        return items.find(id);
    }

    @Test(timeout = 90000)
    public void aSecondNewMRMInTheSameWindowClassifiesInTheDefaultClassWithAnEmptyForm() throws Exception
    {
        MRMMainPanel main = panel();
        newMRM("MRM-JIG1", "Jig");
        JTextField diameter = find(main.getInClassForm(), JTextField.class).get(0);
        SwingUtilities.invokeAndWait(() -> {   // a value typed into the first resource's form, then Save MRM
            diameter.setText("12");
            diameter.postActionEvent();
        });
        perform("saveMRMAction");
        for (int i = 0; i < 300 && mrm.getRootContext().getMode() != 2; i++) {
            Thread.sleep(100);
        }
        ICSApplicationObject saved = session.getClassificationService().newICSApplicationObject("ICM");
        assertEquals(1, saved.searchById("MRM-JIG1/A", ""));   // named by its revision's id, which Save MRM checks
        saved.read(1);
        assertEquals("12", saved.getProperties()[0].getValue());   // the Diameter typed, kept
        IMANComponentItem jig = newMRM("MRM-JIG2", "Jig 2");
        try {
            for (Window w : Window.getWindows()) {
                assertFalse(w instanceof MessageBox && w.isShowing());   // no "Class ... does not exist"
            }
            assertTrue(session.getClassificationService().isObjectClassified(jig.getLatestItemRevision()));
            assertEquals("BOLT", mrm.getRootContext().getICSApplicationObject().getClassId());
            assertEquals("", find(main.getInClassForm(), JTextField.class).get(0).getText());   // not the first's 12
        }
        finally {
            mrm.getRootContext().setMode(2);   // the new resource is left in edit: else closing MRM asks to save
        }
    }

    @Test(timeout = 90000)
    public void newMRMWithAnIdAndRevisionInUseIsRefused() throws Exception
    {
        IMANComponentItem vise = newMRM("MRM-VISE1", "Vise");
        mrm.getRootContext().setMode(2);   // the new resource is left in edit
        perform("newMRMAction");
        MRMNewItemDialog dialog = showing(MRMNewItemDialog.class);
        List<JTextField> fields = find(dialog, JTextField.class);
        ran(session);   // the item types load on the session's thread
        type(fields.get(0), "MRM-VISE1");
        type(fields.get(1), "A");
        type(fields.get(2), "Vise 2");
        click(dialog, "Ok");
        assertTrue(message().endsWith("The revision A already exists."));
        closeAll(MRMNewItemDialog.class);
        vise.clearCache();
        assertEquals(1, vise.getIMANProperty("revision_list").getReferenceValueArray().length);   // no second one
    }

    @Test(timeout = 90000)
    public void newMRMWhileTheClassShownIsRemovedIsRefused() throws Exception
    {
        ICSAdminClass jigs = session.getClassificationService().newICSAdminClass();
        jigs.create("JIGS", "FAST", false);
        jigs.setName("Jigs");
        jigs.save();
        MRMContext context = mrm.getRootContext();
        context.setView("Form", "JIGS");   // the class shown, as a favourite's search shows it
        jigs.edit();
        jigs.remove();   // the administration takes it away meanwhile
        try {
            newMRM("MRM-JIG3", "Jig 3");
            assertEquals("Class \"JIGS::defaultView\" does not exist: select another class before saving.", message());
        }
        finally {
            context.clear();   // the new resource's object left unsaved, as the refusal leaves it
            context.setView("Form", "BOLT");   // the default class again for the other cases
        }
    }

    @Test(timeout = 60000)
    public void addComponentPutsTheResourceFoundUnderTheSelectedLine() throws Exception
    {
        resource("MRM-GUN10");
        IMANComponentBOMLine root = openID("MRM-CELL10");
        select(0);
        addComponent("MRM-GUN10", root);
        assertEquals(3, root.getChildren().length);
    }

    /**
     * Add component with a component line selected: the resource goes under the top line with the selected line as its
     * predecessor, and MRM's tree shows it under that line; the saved structure keeps it, on the lines of a window opened again.
     */
    @Test(timeout = 90000)
    public void addComponentOnAComponentLineShowsTheResourceUnderItKeptWhenSaved() throws Exception
    {
        resource("MRM-GUN20");
        IMANComponentBOMLine root = openID("MRM-CELL20");
        select(1);
        IMANComponentBOMLine robot = (IMANComponentBOMLine) mrm.getTargetContexts()[0].getComponent();
        IMANComponentBOMLine gun = addComponent("MRM-GUN20", root);
        assertEquals(robot, gun.getRelated("bl_predecessor_lines")[0].getComponent());
        assertEquals(Arrays.asList(root, robot, gun, root.getChildren()[1].getComponent()).toString(), rows(4));   // shown under the robot
        root.window().save();
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        try {
            AIFComponentContext[] lines = window.setWindowTopLine(null, root.getItemRevision(), null, null).getChildren();
            assertEquals(lines[0].getComponent(), ((IMANComponentBOMLine) lines[2].getComponent()).getRelated("bl_predecessor_lines")[0].getComponent());
        }
        finally {
            window.close();
        }
    }

    /**
     * Remove of a line other lines follow, answered No (its children moved up a level): they follow the line it
     * followed, and MRM's tree shows them there.
     */
    @Test(timeout = 90000)
    public void removeHandsTheLinesPredecessorOnToTheLinesAfterIt() throws Exception
    {
        resource("MRM-GUN21");
        IMANComponentBOMLine root = openID("MRM-CELL21");
        select(2);
        IMANComponentBOMLine fixture = (IMANComponentBOMLine) mrm.getTargetContexts()[0].getComponent();
        IMANComponentBOMLine gun = addComponent("MRM-GUN21", root);   // after the fixture
        assertEquals(fixture, gun.getRelated("bl_predecessor_lines")[0].getComponent());
        IMANComponentBOMLine robot = (IMANComponentBOMLine) root.getChildren()[0].getComponent();
        fixture.addPredecessor(robot);                                  // the fixture after the robot
        AbstractAIFAction remove = (AbstractAIFAction) mrm.getAction("removeAction");
        AIFComponentContext[] selected = { new AIFComponentContext(root, fixture, null) };
        Thread run = new Thread(() -> {
            try {
                ((AbstractAIFCommand) mrm.getRegistry().newInstanceFor(remove.getCommandKey(), new Object[] { selected, desktop })).executeModal();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        run.setDaemon(true);
        run.start();
        click(showing(MRMRemoveDialog.class), "Yes");
        JDialog ask = null;
        for (int i = 0; i < 100 && ask == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                ask = w instanceof JDialog && w.isShowing() && "Confirmation Dialog".equals(((JDialog) w).getTitle()) ? (JDialog) w : ask;
            }
        }
        click(ask, "No");                                               // delete the line, move its children up
        run.join(30000);                                                // MRM's tree shown again
        for (int i = 0; i < 100 && (root.getChildren().length > 2 || !session.isIdle()); i++) {
            Thread.sleep(100);
            root.clearCache();
        }
        assertEquals(2, root.getChildren().length);
        assertEquals(robot, gun.getRelated("bl_predecessor_lines")[0].getComponent());
        assertEquals(Arrays.asList(root, robot, gun).toString(), rows(3));
        closeAll(MRMRemoveDialog.class);
        ((BOMTreeTable) panel().getBrowsingTable()).getRoot().window().save();   // else closing MRM asks to save
        for (int i = 0; i < 30 || !session.isIdle() && i < 100; i++) {
            Thread.sleep(100);   // the tree told of the cut line (it selects its top line then) before the next case selects
        }
    }

    /**
     * Remove of a line another line follows, answered Yes: the line goes; the line it followed, left with no
     * follower, is shown as a leaf (no error box), and the line that followed it, now following none, is shown
     * under the top line, where the structure keeps it.
     */
    @Test(timeout = 90000)
    public void removeAnsweredYesShowsTheLineAfterItUnderTheTopLine() throws Exception
    {
        resource("MRM-GUN22");
        resource("MRM-TIP22");
        IMANComponentBOMLine root = openID("MRM-CELL22");
        select(1);
        addComponent("MRM-GUN22", root);                                // after the robot
        rows(4);
        select(2);
        addComponent("MRM-TIP22", root);                                // after the gun
        rows(5);
        BOMTreeTable tree = (BOMTreeTable) panel().getBrowsingTable();   // its lines as MRM shows them again
        root = tree.getRoot();
        Object robot = tree.getComponentForRow(1), tip = tree.getComponentForRow(3), fixture = tree.getComponentForRow(4);
        IMANComponentBOMLine gun = (IMANComponentBOMLine) tree.getComponentForRow(2);
        assertEquals(gun, ((IMANComponentBOMLine) tip).getRelated("bl_predecessor_lines")[0].getComponent());
        AbstractAIFAction remove = (AbstractAIFAction) mrm.getAction("removeAction");
        AIFComponentContext[] selected = { new AIFComponentContext(root, gun, null) };
        Thread run = new Thread(() -> {
            try {
                ((AbstractAIFCommand) mrm.getRegistry().newInstanceFor(remove.getCommandKey(), new Object[] { selected, desktop })).executeModal();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        run.setDaemon(true);
        run.start();
        click(showing(MRMRemoveDialog.class), "Yes");
        JDialog ask = null;
        for (int i = 0; i < 100 && ask == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                ask = w instanceof JDialog && w.isShowing() && "Confirmation Dialog".equals(((JDialog) w).getTitle()) ? (JDialog) w : ask;
            }
        }
        click(ask, "Yes");                                              // delete the line and its children
        run.join(30000);
        for (int i = 0; i < 100 && (root.getChildren().length > 3 || !session.isIdle()); i++) {
            Thread.sleep(100);
            root.clearCache();
        }
        assertEquals(Arrays.asList(root, robot, fixture, tip).toString(), rows(4));
        for (Window w : Window.getWindows()) {
            assertFalse(w instanceof MessageBox && w.isShowing());     // no error box
        }
        closeAll(MRMRemoveDialog.class);
        tree.getRoot().window().save();                                // else closing MRM asks to save
        for (int i = 0; i < 30 || !session.isIdle() && i < 100; i++) {
            Thread.sleep(100);
        }
    }

    /** The lines MRM's tree shows in its rows, all expanded, once it shows the number given. */
    private static String rows(int count) throws Exception
    {
        BOMTreeTable tree = (BOMTreeTable) panel().getBrowsingTable();
        for (int i = 0; i < 100 && (tree.getRowCount() < count || !session.isIdle()); i++) {
            if (tree.getRootBOMLineNode() != null) {
                tree.expandBelow(tree.getRootBOMLineNode());
            }
            Thread.sleep(100);
        }
        List<Object> lines = new java.util.ArrayList<Object>();
        for (int i = 0; i < tree.getRowCount(); i++) {
            lines.add(tree.getComponentForRow(i));
        }
        return lines.toString();
    }

    /** A resource of the id given, classified, which Add component finds by its ID. */
    private static void resource(String id) throws Exception
    {
        IMANComponentItem gun = ((IMANComponentItemType) session.getTypeComponent("Item")).create(id, "Gun", "", "A", "Gun", null);
        ICSApplicationObject ico = session.getClassificationService().newICSApplicationObject("ICM");
        ico.setView("Form", "BOLT");
        ico.create(id, gun.getUid());
        ico.setProperties(new ICSProperty[] { new ICSProperty(1000, "8") });
        ico.save();
    }

    /** Add component as the menu runs it, on the line selected: the resource of the id given found by its ID; the line added. */
    private static IMANComponentBOMLine addComponent(String id, IMANComponentBOMLine root) throws Exception
    {
        int before = root.getChildren().length;
        perform("addComponentAction");
        G4MInClassDialog dialog = showing(G4MInClassDialog.class);
        Thread.sleep(500);
        JTabbedPane search = find(dialog, JTabbedPane.class).get(0);
        SwingUtilities.invokeAndWait(() -> search.setSelectedIndex(0));   // its Search tab (a classified line's opens its Properties)
        for (JTextField field : find(dialog, JTextField.class)) {
            if (field.getToolTipText() != null && field.getToolTipText().startsWith("Enter the exact Object ID")) {
                SwingUtilities.invokeLater(() -> {   // Enter in the ID field: the search by ID
                    field.setText(id);
                    field.postActionEvent();
                });
            }
        }
        JTabbedPane tabs = find(dialog, JTabbedPane.class).get(0);
        for (int i = 0; i < 100 && !tabs.isEnabledAt(1); i++) {
            Thread.sleep(100);
        }
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(1));
        click(dialog, "OK");
        for (int i = 0; i < 100 && (root.getChildren().length <= before || !session.isIdle()); i++) {
            Thread.sleep(100);
            root.clearCache();
        }
        closeAll(G4MInClassDialog.class);
        AIFComponentContext[] lines = root.getChildren();
        return (IMANComponentBOMLine) lines[lines.length - 1].getComponent();
    }

    @Test(timeout = 60000)
    public void cutMakesTheSelectedComponentAPendingCutForPaste() throws Exception
    {
        IMANComponentBOMLine root = openID("MRM-CELL11");
        select(1);
        IMANComponentBOMLine robot = (IMANComponentBOMLine) mrm.getTargetContexts()[0].getComponent();
        perform("cutAction");
        for (int i = 0; i < 100 && !robot.getPendingCut(); i++) {
            Thread.sleep(100);
        }
        assertTrue(robot.getPendingCut());   // MRM's paste takes it from its assembly
        assertEquals(robot, ((java.util.Vector<?>) AIFPortal.getClipboard().getContents(this)
                .getTransferData(new java.awt.datatransfer.DataFlavor(java.util.Vector.class, "AIF Vector"))).get(0));
        assertEquals(2, root.getChildren().length);
    }

    /** MRM paste after Cut, in edit mode: the line cut goes after the line selected, and MRM's tree shows it under that line. */
    @Test(timeout = 90000)
    public void pasteAfterCutPutsTheLineCutAfterTheLineSelected() throws Exception
    {
        openID("MRM-CELL23");
        select(1);
        IMANComponentBOMLine robot = (IMANComponentBOMLine) mrm.getTargetContexts()[0].getComponent();
        perform("cutAction");
        for (int i = 0; i < 100 && !robot.getPendingCut(); i++) {
            Thread.sleep(100);
        }
        select(2);
        Object fixture = mrm.getTargetContexts()[0].getComponent();
        perform("editMRMAction");
        for (int i = 0; i < 50 && mrm.getRootContext().getMode() != 4; i++) {
            Thread.sleep(100);
        }
        perform("MRMPasteAction");
        BOMTreeTable tree = (BOMTreeTable) panel().getBrowsingTable();
        try {
            for (int i = 0; i < 100 && (tree.getRowCount() < 3 || !fixture.toString().equals(String.valueOf(tree.getComponentForRow(1))) || !session.isIdle()); i++) {
                Thread.sleep(100);                                    // MRM shows its tree again
            }
            assertEquals(Arrays.asList(tree.getRoot(), fixture, robot).toString(), rows(3));
            IMANComponentBOMLine pasted = (IMANComponentBOMLine) tree.getComponentForRow(2);
            assertEquals(tree.getComponentForRow(1), pasted.getRelated("bl_predecessor_lines")[0].getComponent());
            assertEquals(4, tree.getPathForRow(2).getPathCount());   // under the fixture
        }
        finally {
            mrm.getRootContext().setMode(2);                          // else closing MRM asks to save
        }
        tree.getRoot().window().save();
    }

    /** MRM paste built with no frame, as a caller with none builds it: no dialog, the clipboard is pasted at once. */
    @Test(timeout = 60000)
    public void pasteWithNoParentFramePastesTheClipboardOntoAFolderStraightAway() throws Exception
    {
        IMANComponentItem item = ((IMANComponentItemType) session.getTypeComponent("Item")).create("MRM-PASTED", "Pasted", "", "A", "Pasted", null);
        com.velnerix.iman.kernel.IMANComponentFolder home = session.getUser().getHomeFolder();
        AIFPortal.getClipboard().setContents(new com.velnerix.aif.AIFTransferable(new java.util.Vector<Object>(Arrays.asList(item))), null);
        new MRMPasteCommand(new com.velnerix.aif.kernel.InterfaceAIFComponent[] { home }, (java.awt.Frame) null, Boolean.FALSE).executeModal();
        for (int i = 0; i < 30 || !session.isIdle() && i < 100; i++) {
            Thread.sleep(100);
        }
        home.refresh();
        List<Object> held = new java.util.ArrayList<Object>();
        for (AIFComponentContext c : home.getChildren()) {
            held.add(c.getComponent());
        }
        assertTrue(held.contains(item));
    }

    @Test(timeout = 60000)
    public void cutOfTheTopLineIsRefused() throws Exception
    {
        openID("MRM-CELL12");
        select(0);
        perform("cutAction");
        assertEquals("The top line of the structure has no parent to cut it from.", message());
    }

    @Test(timeout = 60000)
    public void reviseMakesTheSelectedComponentsNextRevision() throws Exception
    {
        openID("MRM-CELL13");
        select(1);
        IMANComponentBOMLine robot = (IMANComponentBOMLine) mrm.getTargetContexts()[0].getComponent();
        perform("reviseAction");
        com.velnerix.iman.commands.revise.ReviseDialog dialog = showing(com.velnerix.iman.commands.revise.ReviseDialog.class);
        while (!session.isIdle() || dialog.dialogPanel == null
               || ((com.velnerix.iman.commands.revise.RevisePanel) dialog.dialogPanel).itemInfoPanel == null) {
            Thread.sleep(100);
        }
        com.velnerix.iman.commands.revise.ReviseOperation revise = new com.velnerix.iman.commands.revise.ReviseOperation(dialog);
        revise.executeOperation();
        SwingUtilities.invokeAndWait(dialog::dispose);   // MRM's part then reopens the root in its context
        assertEquals(robot.getItem(), ((IMANComponentItemRevision) revise.getNewComponent()).getItem());
        assertEquals("MRM-CELL13", mrm.getRootContext().getInstanceId());
    }

    @Test(timeout = 60000)
    public void reviseInclSuperAssembliesRevisesTheComponentAndItsAssembly() throws Exception
    {
        IMANComponentBOMLine root = openID("MRM-CELL16");
        select(1);
        IMANComponentBOMLine robot = (IMANComponentBOMLine) mrm.getTargetContexts()[0].getComponent();
        perform("reviseSuperAction");
        JDialog ask = showing(JDialog.class);   // "... is used in the latest revision of this super-assembly: MRM-CELL16..."
        click(ask, "Yes");
        IMANComponentItemRevision robotA = robot.getItemRevision();
        IMANComponentItemRevision cellA = root.getItemRevision();
        for (int i = 0; i < 100 && (robotA.equals(robot.getItem().getLatestItemRevision()) || cellA.equals(root.getItem().getLatestItemRevision())); i++) {
            Thread.sleep(100);
            robot.getItem().clearCache();
            root.getItem().clearCache();
        }
        assertNotEquals(robotA, robot.getItem().getLatestItemRevision());   // a new revision of each
        assertNotEquals(cellA, root.getItem().getLatestItemRevision());
        JDialog classify = showing(JDialog.class);   // the assembly's new revision opened: "... is not classified ... classify it?"
        assertEquals("Classify", classify.getTitle());
        click(classify, "No");
    }

    @Test(timeout = 60000)
    public void reviseInclSuperAssembliesOfTheTopLineIsRefused() throws Exception
    {
        openID("MRM-CELL17");
        select(0);
        perform("reviseSuperAction");
        assertTrue(message().endsWith("is not used in the latest revision of any super-assembly."));
    }

    @Test(timeout = 60000)
    public void saveAsOpensTheSaveAsDialogOfTheSelectedComponent() throws Exception
    {
        openID("MRM-CELL15");
        select(2);
        perform("saveAsAction");
        com.velnerix.iman.commands.saveas.SaveAsItemRevDialog dialog = showing(com.velnerix.iman.commands.saveas.SaveAsItemRevDialog.class);
        assertNotNull(dialog);   // the shared Save as, on the fixture's revision
        SwingUtilities.invokeAndWait(dialog::dispose);
        assertEquals("MRM-CELL15", mrm.getRootContext().getInstanceId());
    }

    @Test(timeout = 60000)
    public void saveMRMSavesTheResourceAndLeavesEditMode() throws Exception
    {
        IMANComponentBOMLine root = openID("MRM-CELL14");
        ((MRMEditAction) mrm.getAction("editMRMAction")).run();
        assertEquals(4, mrm.getRootContext().getMode());
        try {
            perform("saveMRMAction");   // its item classified: the classification save, then the structure's
            for (int i = 0; i < 300 && mrm.getRootContext().getMode() == 4; i++) {
                Thread.sleep(100);
            }
            assertEquals(2, mrm.getRootContext().getMode());
            for (Window w : Window.getWindows()) {
                assertFalse(w instanceof MessageBox && w.isShowing());   // no error on the way
            }
            assertEquals("MRM-CELL14", mrm.getRootContext().getInstanceId());
            assertEquals(2, root.getChildren().length);
        }
        finally {
            if (mrm.getRootContext().getMode() == 4) {
                mrm.getRootContext().setMode(2);   // else closing MRM asks to save
            }
        }
    }
}

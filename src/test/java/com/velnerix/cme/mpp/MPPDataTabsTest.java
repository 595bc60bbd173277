/*
 * Builds two structures once for the whole class: a body with door and sheets parts, and a welding
 * process with two operations and the body under it. It then posts MPPApplication and keeps the
 * application object, although its panel is never built. Each test makes a data-panel tab through
 * tab(), which finds the tab key in the registry list for the line's classes. tab() then
 * instantiates the key's class with the application, the key and the line's window, and hands the
 * tab the line as its selection. Assertions read back the tab's components, models or trees,
 * polling where the tab fills itself later. Some tests add data to the shared structures, and
 * OP20's activities are added once and reused through sealWithActivities.
 */
package com.velnerix.cme.mpp;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.common.AIFTreeLine;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.cme.common.ActivityTreeTable;
import com.velnerix.cme.common.InterfaceCMESubPanel;
import com.velnerix.cme.common.cmeform.FormPanel;
import com.velnerix.cme.util.gantt.Activity;
import com.velnerix.cme.util.gantt.ActivityGanttChart;
import com.velnerix.cme.util.gantt.ActivityGanttModel;
import com.velnerix.cme.util.gantt.OPGanttChart;
import com.velnerix.cme.util.gantt.OPGanttModel;
import com.velnerix.iman.classification.common.G4MInstanceViewer;
import com.velnerix.iman.classification.ics.ICSApplicationObject;
import com.velnerix.iman.classification.ics.ICSProperty;
import com.velnerix.iman.common.imanviewer.GenericViewer;
import com.velnerix.iman.common.imanviewer.IMANViewerPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentWindowType;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentDatasetType;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentMEActivity;
import com.velnerix.iman.kernel.IMANComponentMEActivityType;
import com.velnerix.iman.kernel.IMANComponentMEOPRevision;
import com.velnerix.iman.kernel.IMANComponentMEWorkareaType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Instancer;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import com.velnerix.cme.util.gantt.SliderPanel;

/**
 * MPP's data panel tabs of a selected line (the &lt;line class&gt;.&lt;underlying class&gt;.TABS lists of MPP's
 * bundle), begun behind MPP's licence check, which the stand-in refuses: each tab is made as the data
 * panel makes it, from its key's class, and shown on a selected line; against the server stand-in
 * started in-process.
 */
public class MPPDataTabsTest
{
    /**
     * These fields are built once by postMPP and torn down by close. Every test reads them, and
     * some tests add forms, activities or classification data, so later tests see those additions.
     */
    private static AIFPortal portal;
    private static AIFDesktop desktop;
    private static IMANSession session;
    /**
     * This stays null if the application never becomes current within about 30 s. tab()
     * dereferences it.
     */
    private static MPPApplication mpp;
    private static IMANComponentBOMWindow window;
    private static IMANComponentBOMLine top;
    private static IMANComponentBOMLine door;
    /**
     * The sheets line's revision carries twelve forms, enough to need a second page in the master
     * form tab.
     */
    private static IMANComponentBOMLine sheets;
    private static IMANComponentBOMWindow processWindow;
    /**
     * The top line of the process, under which OP10, OP20 and the body sit.
     */
    private static IMANComponentBOMLine process;

    @BeforeClass
    public static void postMPP() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();   // as main does: the desktop menu lists them
        portal = new AIFPortal(false);
        session = StandIn.login(portal, MPPApplication.class.getName());
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision body = items.create("BODY", "Body", "", "A", "Body", null).getLatestItemRevision();
        IMANComponentItemRevision doorRev = items.create("DOOR", "Door", "", "A", "Door", null).getLatestItemRevision();
        window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        top = window.setWindowTopLine(null, body, null, null);
        // The door line is kept for the tabs that show a single part.
        door = top.add((IMANComponentItem) null, doorRev, null, false);
        IMANComponentItemRevision sheetsRev = items.create("SHEETS", "Sheets", "", "A", "Sheets", null).getLatestItemRevision();
        IMANComponentFormType forms = (IMANComponentFormType) session.getTypeComponent("Form");
        for (int i = 1; i <= 11; i++) {   // with the revision's own master form, 12: a page of 10 leaves two
            // Each form is related under IMAN_specification with the type ItemRevision Master. The
            // master form tab counts these forms alongside the revision's own master form, which
            // gives the 12 asserted later.
            sheetsRev.add("IMAN_specification", forms.create("Sheet " + i, "", "ItemRevision Master"));
        }
        // The sheets line is added only after its revision holds all the forms.
        sheets = top.add((IMANComponentItem) null, sheetsRev, null, false);

        IMANComponentItemType processes = (IMANComponentItemType) session.getTypeComponent("MEProcess");
        IMANComponentItemType operations = (IMANComponentItemType) session.getTypeComponent("MEOP");
        IMANComponentItemRevision weld = processes.create("P100", "Body welding", "MEProcess", "A", "", null).getLatestItemRevision();
        processWindow = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        process = processWindow.setWindowTopLine(null, weld, null, null);
        process.add((IMANComponentItem) null, operations.create("OP10", "Spot weld", "MEOP", "A", "", null).getLatestItemRevision(), null, false);
        process.add((IMANComponentItem) null, operations.create("OP20", "Seal", "MEOP", "A", "", null).getLatestItemRevision(), null, false);
        // The body is a part under the process, not an operation. The process tab and the
        // operations Gantt tab must both leave it out.
        process.add((IMANComponentItem) null, body, null, false);
        processWindow.save();   // the process's structure gets its view revision: the flow may keep where it shows each line

        desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication(MPPApplication.class.getName());   // the licence is refused: no panel
        // This loop polls up to 300 times at 100 ms and keeps the application as soon as it
        // becomes current.
        for (int i = 0; i < 300 && mpp == null; i++) {
            Thread.sleep(100);
            mpp = desktop.getCurrentApplication() instanceof MPPApplication ? (MPPApplication) desktop.getCurrentApplication() : null;
        }
    }

    @AfterClass
    public static void close() throws Exception
    {
        // Both windows are closed before the desktop is removed and the session logged out.
        window.close();
        processWindow.close();
        portal.getDesktopManager().removeAIFDesktop(desktop);
        session.logout();
    }

    /** The tab of the line's list at the key, made as the data panel makes it, and shown with the line selected. */
    private static InterfaceCMESubPanel tab(IMANComponentBOMLine line, String key) throws Exception
    {
        Registry registry = mpp.getRegistry();
        // The list is named from the line's class and its underlying class, comma-separated, with
        // an empty default. The assert fails when this kind of line does not offer the key.
        String[] tabs = registry.getStringArray(line.getClassType() + "." + line.getUnderlyingClassType() + ".TABS", ",", "");
        assertTrue(Arrays.asList(tabs).contains(key));
        // The tab's class is the one named by the key's CLASS entry, made by reflection with the
        // application, the key and the line's window.
        InterfaceCMESubPanel tab = (InterfaceCMESubPanel) Instancer.newInstanceEx(registry.getString(key + ".CLASS"),
            new Object[] { mpp, key, line.window() });   // the window of the main panel showing the line
        // The only selected context is the line together with its parent. The tab fills itself
        // from that context.
        tab.updateOnVisibilityChange(null, new AIFComponentContext[] { new AIFComponentContext(line.parent(), line, null) }, true);
        return tab;
    }

    @Test
    public void theMasterFormTabListsTheFormsOfTheLinesRevision() throws Exception
    {
        InterfaceCMESubPanel tab = tab(door, "ItemRevision Master");
        // The form panel is the tab's first child.
        FormPanel forms = (FormPanel) ((Container) tab).getComponent(0);
        // The door revision has only its own master form, so the panel shows one form and one row.
        assertEquals(1, forms.getFormsCount());
        assertEquals(door.getItemRevision().getRelatedComponents("IMAN_master_form_rev")[0], forms.getForm(0));
        assertEquals(1, forms.getFormTable().getRowCount());
    }

    @Test
    public void aFormSelectedOnTheSecondPageOfTheMasterFormTabIsTheOneThatRowShows() throws Exception
    {
        FormPanel forms = (FormPanel) ((Container) tab(sheets, "ItemRevision Master")).getComponent(0);
        // Eleven added forms plus the revision's master form give 12.
        assertEquals(12, forms.getFormsCount());

        // Showing positions 11 to 12 of 12 selects the second page. With 10 forms a page, that
        // page holds two rows.
        forms.setCurrentShowFrom(11);   // the next page, as its button sets it
        forms.setCurrentShowTo(12);
        forms.updateDisplay();
        assertEquals(2, forms.getFormTable().getRowCount());
        forms.getFormTable().setRowSelectionInterval(0, 0);
        // Row 0 of the second page must map to zero-based index 10, which means selection has to
        // add the page's offset of 10 to the row.
        assertEquals(forms.getForm(10), forms.getSelectedContexts()[0].getComponent());   // the 11th form, not the 1st
    }

    @Test
    public void aCellEditedWhileTheFormsAreSortedKeepsItsValueInTheEditedFormsRow() throws Exception
    {
        FormPanel forms = (FormPanel) ((Container) tab(sheets, "ItemRevision Master")).getComponent(0);
        JTable table = forms.getFormTable();
        // last is taken before any sorting, so it is the row the bottom form holds in the unsorted
        // table.
        final int last = table.getRowCount() - 1;
        final int column = 0;   // a text attribute, empty in every form
        // Sorting and editing run on the event-dispatch thread.
        SwingUtilities.invokeAndWait(() -> {
            java.awt.Rectangle header = table.getTableHeader().getHeaderRect(column);
            for (int click = 0; click < 2; click++) {   // the column's header twice: sorted descending, the last form on top
                // Each header mouse listener is called directly with a press 2 px inside the
                // column's header, as a click there would reach it.
                for (java.awt.event.MouseListener l : table.getTableHeader().getMouseListeners()) {
                    l.mousePressed(new MouseEvent(table.getTableHeader(), MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, header.x + 2, 2, 1, false));
                }
            }
            java.awt.Rectangle cell = table.getCellRect(0, column, true);
            // A press with a click count of 2 must start the editor on row 0. After the two sorts,
            // row 0 shows the last form.
            assertTrue(table.editCellAt(0, column, new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, cell.x + 2, cell.y + 2, 2, false)));
            ((javax.swing.JTextField) table.getEditorComponent()).setText("Edited");
            // Stopping the edit commits the text to the model.
            table.getCellEditor().stopCellEditing();
        });
        assertEquals("Edited", table.getValueAt(last, column).toString());   // the sort cleared: the last form's own row
    }

    @Test
    public void theViewerTabShowsTheLinesRevision() throws Exception
    {
        InterfaceCMESubPanel tab = tab(door, "viewerTab");
        IMANViewerPanel viewer = (IMANViewerPanel) ((Container) tab).getComponent(0);
        // This loop polls every 50 ms for up to 5 s until the viewer has created its generic view
        // panel.
        for (int i = 0; i < 100 && !(viewer.getViewPanel() instanceof GenericViewer); i++) {
            Thread.sleep(50);
        }
        assertTrue(viewer.getViewPanel() instanceof GenericViewer);
        // The viewer must display the door's revision, not the BOM line itself.
        assertEquals(door.getItemRevision(), viewer.getDisplayedComponent());
    }

    @Test
    public void theProcessTabDrawsTheOperationsUnderTheProcess() throws Exception
    {
        // The process tab is cast to its scroll pane class so the flow panel can be reached
        // through its viewport.
        MPPProcessScrlPane tab = (MPPProcessScrlPane) tab(process, "processPaneTab");
        Container flow = (Container) tab.getViewport().getView();
        // This loop polls for up to 5 s until at least two nodes are drawn.
        for (int i = 0; i < 100 && flow.getComponentCount() < 2; i++) {
            Thread.sleep(50);
        }
        List<Object> drawn = new ArrayList<Object>();
        for (Component node : flow.getComponents()) {
            // Each node is read back through its BOM line's item id, in the order of the flow's
            // components.
            drawn.add(((MPPProcessFlowNode) node).askBOMLine().getItem().getProperty("item_id"));
        }
        assertEquals(Arrays.asList("OP10", "OP20"), drawn);   // the part under the process is no step of it
    }

    @Test
    public void theOperationsGanttTabChartsTheOperationsTimes() throws Exception
    {
        // Each operation's root activity gets a time: 12 for the line whose text contains OP10,
        // and 30 for the other. The body line has no MEOP revision and is skipped.
        for (AIFComponentContext c : process.getChildren()) {
            IMANComponentBOMLine op = (IMANComponentBOMLine) c.getComponent();
            if (op.getItemRevision() instanceof IMANComponentMEOPRevision) {
                op.getItemRevision().getRelatedComponent("root_activity").getIMANProperty("time").setDoubleValue(op.toString().contains("OP10") ? 12 : 30);
            }
        }
        Container tab = (Container) tab(process, "opGanttTab");
        // The chart is the view of the scroll pane that is the tab's first child.
        OPGanttChart chart = (OPGanttChart) ((JScrollPane) tab.getComponent(0)).getViewport().getView();
        List<Object> rows = new ArrayList<Object>();
        // The model's elements are read in row order, and each row's duration is collected.
        for (Enumeration<?> e = ((OPGanttModel) chart.getModel()).elements(); e.hasMoreElements();) {
            OPGanttComponentContext row = (OPGanttComponentContext) e.nextElement();
            rows.add(row.getDuration());
        }
        assertEquals(Arrays.asList(12.0, 30.0), rows);   // OP10, OP20: the part under the process is no step of it
    }

    @Test
    public void thePublishingPageTabSaysTheViewerIsMissing() throws Exception
    {
        Container tab = (Container) tab(door, "publishingPageTab");
        // This loop polls for up to 5 s until the tab has added its first component.
        for (int i = 0; i < 100 && tab.getComponentCount() == 0; i++) {
            Thread.sleep(50);
        }
        // The expected text is read from the viewer bundle's noPVInstalled.TEXT entry, not written
        // out here.
        assertEquals(Registry.getRegistry("com.velnerix.util.viewer.viewer").getString("noPVInstalled.TEXT"),
            ((JLabel) tab.getComponent(0)).getText());
    }


    @Test
    public void theClassificationTabShowsTheInstanceOfTheLinesItemAndItsImage() throws Exception
    {
        ICSApplicationObject ico = session.getClassificationService().newICSApplicationObject("ICM");
        ico.setView("Form", "NUT");
        // The instance is created against the door's item uid, so the tab on the door line has a
        // classified instance to show.
        ico.create("DOOR-NUT", door.getItem().getUid());
        ico.setProperties(new ICSProperty[] { new ICSProperty(1000, "12"), new ICSProperty(1002, "steel") });
        ico.save();
        // The image file is placed in a new temporary directory.
        File png = new File(Files.createTempDirectory("img").toFile(), "door.png");
        Files.write(png.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G' });
        IMANComponentDataset master = ((IMANComponentDatasetType) session.getTypeComponent("UGMASTER")).create("DOOR-NUT", "", "UGMASTER");
        // Each path is paired with the reference name at the same index, so the file is attached
        // as Image.
        master.setFiles(new String[] { png.getPath() }, new String[] { "Image" });
        // The dataset is attached under the door's revision, next to the classified item.
        door.getItemRevision().add("IMAN_specification", master);

        Container tab = (Container) tab(door, "inClassViewerTab");
        G4MInstanceViewer viewer = (G4MInstanceViewer) tab.getComponent(0);
        // This loop polls for up to 5 s until the viewer reports that an image is shown.
        for (int i = 0; i < 100 && !viewer.getG4MViewer().imageShown(); i++) {
            Thread.sleep(50);
        }
        assertTrue("the instance's image is not shown", viewer.getG4MViewer().imageShown());
    }

    /** The line of the operation under the process, and under its root activity two activities made and added as the paste adds them. */
    private static IMANComponentBOMLine sealWithActivities() throws Exception
    {
        IMANComponentBOMLine seal = null;
        for (AIFComponentContext c : process.getChildren()) {
            // All children are scanned, and the last one whose text contains OP20 is kept. seal
            // stays null if none matches.
            seal = c.getComponent().toString().contains("OP20") ? (IMANComponentBOMLine) c.getComponent() : seal;
        }
        IMANComponentMEActivity root = (IMANComponentMEActivity) seal.getItemRevision().getRelatedComponent("root_activity");
        // The activities are added only while the root is empty, so every test that calls this
        // shares one pair, whatever order the tests run in.
        if (root.getChildren().length == 0) {
            IMANComponentMEActivityType activities = (IMANComponentMEActivityType) session.getTypeComponent("MEActivity");
            // The last argument is each activity's duration, which the charts show as 5.0 and 8.0.
            IMANComponentMEActivity clean = activities.createActivity("Clean", "Clean the flange", "MEActivity", 5);
            IMANComponentMEActivity bead = activities.createActivity("Bead", "Lay the bead", "MEActivity", 8);
            root.add("contents", clean);   // as the paste does (its window lookup needs MPP's panel, which the licence leaves unbuilt)
            root.add("contents", bead);
            // Bead gets Clean as its only predecessor. The flow test checks this link.
            bead.addPredecessor(clean);
        }
        return seal;
    }

    @Test
    public void theActivitiesGanttTabChartsTheActivitiesUnderTheOperation() throws Exception
    {
        Container tab = (Container) tab(sealWithActivities(), "activityGanttTab");
        ActivityGanttChart chart = (ActivityGanttChart) ((JScrollPane) tab.getComponent(0)).getViewport().getView();
        List<Object> rows = new ArrayList<Object>();
        for (Enumeration<?> e = ((ActivityGanttModel) chart.getModel()).elements(); e.hasMoreElements();) {
            ActivityComponentContext row = (ActivityComponentContext) e.nextElement();
            // Each row is labelled by its id and its duration, for example "Bead 8.0".
            rows.add(row.getID() + " " + row.getDuration());
        }
        assertEquals(Arrays.asList("Bead 8.0", "Clean 5.0"), rows);   // as the activity hands its children: the last first
    }

    @Test
    public void anActivityBarEditedWithoutADragKeepsItsTimes() throws Exception
    {
        Container tab = (Container) tab(sealWithActivities(), "activityGanttTab");
        final ActivityGanttChart chart = (ActivityGanttChart) ((JScrollPane) tab.getComponent(0)).getViewport().getView();
        final ActivityGanttModel model = (ActivityGanttModel) chart.getModel();
        // bar is the left edge of column 2, the column that holds the activity bars.
        final int bar = chart.getTableHeader().getHeaderRect(2).x;
        // The stored start_time and time properties are captured before any chart interaction.
        List<Object> before = times(model);
        SwingUtilities.invokeAndWait(() -> {
            // a header drag from 90 px to 30 px: 3 units of time a pixel, so the bars' times are not whole pixels
            chart.mousePressed(new MouseEvent(chart.getTableHeader(), MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, bar + 90, 5, 1, false));
            // Releasing at 30 px completes the header drag from 90 px.
            chart.mouseReleased(new MouseEvent(chart.getTableHeader(), MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON1_MASK, bar + 30, 5, 1, false));
            for (int row = 0; row < model.getRowCount(); row++) {
                chart.editCellAt(row, 2);   // opened and stopped, as selecting another cell does
                chart.getCellEditor().stopCellEditing();
                chart.editCellAt(row, 2);   // a click on the bar, without a drag
                Component editor = chart.getEditorComponent();
                // x is the bar's start pixel, computed as the start time divided by the 3 units a
                // pixel and truncated. For example, a start of 5 gives pixel 1.
                int x = (int) (((Activity) model.getValueAt(row, 2)).getStartTime() / 3);
                // The press and the release land on the same x, so the bar is clicked without
                // being moved.
                editor.dispatchEvent(new MouseEvent(editor, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, x, 1, 1, false));
                editor.dispatchEvent(new MouseEvent(editor, MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON1_MASK, x, 1, 1, false));
                chart.getCellEditor().stopCellEditing();
            }
            chart.mousePressed(new MouseEvent(chart.getTableHeader(), MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, bar + 30, 5, 1, false));
            chart.mouseReleased(new MouseEvent(chart.getTableHeader(), MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON1_MASK, bar + 90, 5, 1, false));
        });
        List<Object> after = times(model);
        // Two rows are required, so the comparison below cannot pass on empty lists.
        assertEquals(2, before.size());
        // The stored strings must be unchanged. Times off the pixel grid must not be rounded when
        // a bar is only clicked.
        assertEquals(before, after);
    }

    @Test
    public void theActivityFlowTabOfAnActivityLineDrawsTheActivitiesUnderIt() throws Exception
    {
        IMANComponentBOMLine seal = sealWithActivities();
        // An attachment window over processWindow, using its revision rule, gets the operation's
        // root activity as its top line.
        IMANComponentCfgAttachmentLine top = (IMANComponentCfgAttachmentLine) ((IMANComponentCfgAttachmentWindowType) session.getTypeComponent("CfgAttachmentWindow"))
            .createAttachmentWindow((IMANComponentRevisionRule) processWindow.getReferenceProperty("revision_rule"), processWindow)
            .createTopLine(seal.getItemRevision().getRelatedComponent("root_activity"));

        // the flow tab of the tree's data panel, on the operation's activity line: a node for each activity under it, the second after the first
        Registry registry = mpp.getRegistry();
        // This key list is named from the line's class type alone, unlike the list tab() reads.
        assertTrue(Arrays.asList(registry.getStringArray(top.getClassType() + ".TABS", ",", "")).contains("activityFlowPaneTab"));
        // The flow is made directly with the operation line's window, as tab() would make it.
        ActivityFlowScrlPane flow = (ActivityFlowScrlPane) Instancer.newInstanceEx(registry.getString("activityFlowPaneTab.CLASS"),
            new Object[] { mpp, "activityFlowPaneTab", seal.window() });
        // The activity line is passed with no parent.
        flow.updateOnVisibilityChange(null, new AIFComponentContext[] { new AIFComponentContext(null, top, null) }, true);
        Container nodes = (Container) flow.getViewport().getView();
        // This loop polls for up to 5 s until both activity nodes are drawn.
        for (int i = 0; i < 100 && nodes.getComponentCount() < 2; i++) {
            Thread.sleep(50);
        }
        List<Object> drawn = new ArrayList<Object>();
        for (Component node : nodes.getComponents()) {
            drawn.add(((ActivityFlowNode) node).askComponent().toString());
        }
        // Clean must be drawn before Bead.
        assertEquals(Arrays.asList("Clean", "Bead"), drawn);
        IMANComponentMEActivity bead = ((ActivityFlowNode) nodes.getComponent(1)).askComponent();
        // Bead's predecessor list must be exactly the activity drawn first.
        assertEquals(Arrays.asList(((ActivityFlowNode) nodes.getComponent(0)).askComponent()), Arrays.asList(bead.listPredecessors()));
    }

    @Test
    public void theActivitiesGanttTabOfAnOperationChartsItsLeavesAgainAfterAnActivityWasShown() throws Exception
    {
        // an operation whose root activity holds Frame, and Frame holds Tack; Frame shown on the tab, then the operation's line again
        IMANComponentMEActivityType activities = (IMANComponentMEActivityType) session.getTypeComponent("MEActivity");
        IMANComponentItemRevision frameOp = ((IMANComponentItemType) session.getTypeComponent("MEOP")).create("OP60", "Frame", "MEOP", "A", "", null).getLatestItemRevision();
        // Frame's duration is 6, and Tack, added below, takes 3. Frame holds Tack, so Tack is the
        // tree's only leaf.
        IMANComponentMEActivity frame = activities.createActivity("Frame", "Build the frame", "MEActivity", 6);
        ((IMANComponentMEActivity) frameOp.getRelatedComponent("root_activity")).add("contents", frame);
        frame.add("contents", activities.createActivity("Tack", "Tack the frame", "MEActivity", 3));
        IMANComponentBOMWindow opWindow = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        // The operation gets a window of its own, closed at the end of the test.
        IMANComponentBOMLine line = opWindow.setWindowTopLine(null, frameOp, null, null);

        InterfaceCMESubPanel tab = tab(line, "activityGanttTab");
        // The tab is shown Frame itself, with no parent, and then the operation line again. The
        // chart must be rebuilt from the line instead of keeping Frame's rows.
        tab.updateOnVisibilityChange(null, new AIFComponentContext[] { new AIFComponentContext(null, frame, null) }, true);
        tab.updateOnVisibilityChange(null, new AIFComponentContext[] { new AIFComponentContext(null, line, null) }, true);
        ActivityGanttChart chart = (ActivityGanttChart) ((JScrollPane) ((Container) tab).getComponent(0)).getViewport().getView();
        List<Object> rows = new ArrayList<Object>();
        for (Enumeration<?> e = ((ActivityGanttModel) chart.getModel()).elements(); e.hasMoreElements();) {
            rows.add(((ActivityComponentContext) e.nextElement()).getID());
        }
        assertEquals(Arrays.asList("Tack"), rows);   // the operation's chart has a row for each leaf, not for each child of its root
        opWindow.close();
    }

    /**
     * A 30 s limit bounds the whole test, including the poll for the node.
     */
    @Test(timeout = 30000)
    public void theActivityFlowTabDrawsAnActivityWhosePredecessorIsNotUnderIt() throws Exception
    {
        // an activity under the operation's root whose only predecessor is an activity of no panel, without a place
        IMANComponentMEActivityType activities = (IMANComponentMEActivityType) session.getTypeComponent("MEActivity");
        IMANComponentItemRevision drillOp = ((IMANComponentItemType) session.getTypeComponent("MEOP")).create("OP50", "Drill", "MEOP", "A", "", null).getLatestItemRevision();
        IMANComponentMEActivity root = (IMANComponentMEActivity) drillOp.getRelatedComponent("root_activity");
        IMANComponentMEActivity drill = activities.createActivity("Drill", "Drill the holes", "MEActivity", 4);
        root.add("contents", drill);
        // Mark is Drill's predecessor but is never added under any activity.
        drill.addPredecessor(activities.createActivity("Mark", "Mark the holes", "MEActivity", 2));
        IMANComponentCfgAttachmentLine top = (IMANComponentCfgAttachmentLine) ((IMANComponentCfgAttachmentWindowType) session.getTypeComponent("CfgAttachmentWindow"))
            .createAttachmentWindow((IMANComponentRevisionRule) processWindow.getReferenceProperty("revision_rule"), processWindow)
            .createTopLine(root);

        // The flow is made with processWindow, the window the attachment window was built over.
        ActivityFlowScrlPane flow = (ActivityFlowScrlPane) Instancer.newInstanceEx(mpp.getRegistry().getString("activityFlowPaneTab.CLASS"),
            new Object[] { mpp, "activityFlowPaneTab", processWindow });
        flow.updateOnVisibilityChange(null, new AIFComponentContext[] { new AIFComponentContext(null, top, null) }, true);
        Container nodes = (Container) flow.getViewport().getView();
        // This loop polls for up to 5 s until the first node is drawn.
        for (int i = 0; i < 100 && nodes.getComponentCount() < 1; i++) {
            Thread.sleep(50);
        }
        // Only Drill is drawn, and its predecessor Mark gets no node.
        assertEquals(1, nodes.getComponentCount());
        assertEquals(drill, ((ActivityFlowNode) nodes.getComponent(0)).askComponent());
    }

    /** The start_time and time properties of each row's activity, in row order. */
    private static List<Object> times(ActivityGanttModel model) throws Exception
    {
        List<Object> times = new ArrayList<Object>();
        for (Enumeration<?> e = model.elements(); e.hasMoreElements();) {
            IMANComponent activity = (IMANComponent) ((ActivityComponentContext) e.nextElement()).getComponent();
            // Both properties are joined as text, so before and after are compared as strings.
            times.add(activity.getProperty("start_time") + " " + activity.getProperty("time"));
        }
        return times;
    }

    /**
     * Searches depth-first and returns the first component of the type. A match is returned
     * without searching inside it, and the result is null when nothing matches.
     */
    private static <T> T find(Container c, Class<T> type)
    {
        for (Component child : c.getComponents()) {
            T found = type.isInstance(child) ? type.cast(child) : child instanceof Container ? find((Container) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theActivitiesTabShowsTheOperationsActivityTree() throws Exception
    {
        IMANComponentBOMLine seal = sealWithActivities();
        // The activity tree table sits somewhere inside the activities tab.
        ActivityTreeTable tree = find((Container) tab(seal, "padActivitiesTab"), ActivityTreeTable.class);
        IMANComponentCfgAttachmentLine top = tree.getRoot();
        assertEquals(seal.getItemRevision().getRelatedComponent("root_activity"), top.getUnderlyingComponent());
        // The root line's al_activity_oper_bl reference must be the OP20 operation line.
        assertEquals(seal, top.getReferenceProperty("al_activity_oper_bl"));   // the activity line knows its operation's line
        // This loop polls for up to 5 s until the root and both activities are rows.
        for (int i = 0; i < 100 && tree.getRowCount() < 3; i++) {
            Thread.sleep(50);
        }
        List<Object> rows = new ArrayList<Object>();
        // The loop starts at row 1 to skip the root row.
        for (int i = 1; i < tree.getRowCount(); i++) {
            rows.add(tree.getValueAt(i, 0).toString());
        }
        // The rows are compared as sorted sets, so the order of Bead and Clean does not matter.
        assertEquals(new java.util.TreeSet<Object>(Arrays.asList("Bead", "Clean")), new java.util.TreeSet<Object>(rows));
    }

    @Test
    public void anActivityLineChangedShowsTheActivitiesItsActivityNowHolds() throws Exception
    {
        IMANComponentBOMLine weld = null;
        for (AIFComponentContext c : process.getChildren()) {
            // All of the process's children are scanned, keeping the last one whose text contains
            // OP10.
            weld = c.getComponent().toString().contains("OP10") ? (IMANComponentBOMLine) c.getComponent() : weld;
        }
        ActivityTreeTable tree = find((Container) tab(weld, "padActivitiesTab"), ActivityTreeTable.class);
        IMANComponentCfgAttachmentLine top = tree.getRoot();
        ((IMANComponentMEActivity) top.getUnderlyingComponent()).add("contents",
            ((IMANComponentMEActivityType) session.getTypeComponent("MEActivity")).createActivity("Tack", "Tack the seams", "MEActivity", 3));
        top.fireComponentChangeEvent();   // as an activity's change reaches its line: the tree asks the line for its children again
        // This loop polls for up to 5 s until the root row and one child row show.
        for (int i = 0; i < 100 && tree.getRowCount() < 2; i++) {
            Thread.sleep(50);
        }
        // OP10's root activity held no activities before Tack, because sealWithActivities only
        // touches OP20.
        assertEquals(2, tree.getRowCount());
        assertEquals("Tack", tree.getValueAt(1, 0).toString());
    }

    @Test
    public void theOperationsAtAWorkAreaTabListsTheOperationsUsingIt() throws Exception
    {
        IMANComponentItemRevision cell = ((IMANComponentMEWorkareaType) session.getTypeComponent("MEWorkarea"))
            .createWorkarea("WA10", "A", "MEWorkarea", "Weld cell", "").getLatestItemRevision();   // as the new work area operation sends it
        IMANComponentItemRevision glue = ((IMANComponentItemType) session.getTypeComponent("MEOP")).create("OP30", "Glue", "MEOP", "A", "", null).getLatestItemRevision();
        IMANComponentBOMWindow opWindow = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        // The work area line sits under the Glue operation's top line, and this tab is made on
        // that work area line.
        IMANComponentBOMLine at = opWindow.setWindowTopLine(null, glue, null, null).add((IMANComponentItem) null, cell, null, false);
        // The structure is saved before the tab looks up the operations that use the work area.
        opWindow.save();

        OpAtWorkAreaSubPanel tab = (OpAtWorkAreaSubPanel) tab(at, "opAtWorkAreaTab");
        AIFTreeLine root = tab.getTreeTable().getRoot();
        // Glue is the only operation using the work area, so the root has exactly one child.
        assertEquals(1, root.getChildCount());
        assertEquals(glue, ((AIFTreeLine) root.getChildAt(0)).getComponent());
        opWindow.close();
    }

    @Test
    public void aScaleDragEndingWhereItBeganKeepsTheActivitiesBars() throws Exception
    {
        Container tab = (Container) tab(sealWithActivities(), "activityGanttTab");
        final ActivityGanttChart chart = (ActivityGanttChart) ((JScrollPane) tab.getComponent(0)).getViewport().getView();
        final int bar = chart.getTableHeader().getHeaderRect(2).x;
        final List<Object> bars = new ArrayList<Object>();
        SwingUtilities.invokeAndWait(() -> {
            // The press and the release land on the same x, a drag of zero length.
            chart.mousePressed(new MouseEvent(chart.getTableHeader(), MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, bar + 90, 5, 1, false));
            chart.mouseReleased(new MouseEvent(chart.getTableHeader(), MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON1_MASK, bar + 90, 5, 1, false));
            for (int row = 0; row < chart.getRowCount(); row++) {
                chart.editCellAt(row, 2);
                // Each bar's duration is read from its editor while the editor is open.
                bars.add(((SliderPanel) chart.getEditorComponent()).getDuration());
                // Cancelling the edit writes nothing back to the activity.
                chart.getCellEditor().cancelCellEditing();
            }
        });
        assertEquals(Arrays.asList(8, 5), bars);   // one unit of time a pixel still
    }
}

/*
 * Exercises engineering changes through the ECM viewer against a server started in-process once
 * for the whole class. Some tests use only the kernel API: they create items and changes, fill the
 * change's folders and set or clear the link from an affected item to its problem. The others open
 * the viewer, its dialogs, tree, tool bar and menu actions on a new desktop. They poll in 100 ms
 * steps until a window, node or state appears, check it, then remove the desktop. Every test
 * shares the one static portal and session, so each test creates its items and changes under ids
 * that no other test uses. Depth-first search helpers at the end find the first matching child
 * component in a window.
 */
package com.velnerix.iman.ecmanagement;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AIFTransferable;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.iman.commands.create.CreateECDialog;
import com.velnerix.iman.commands.paste.PasteOperation;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.explorer.ExplorerApplication;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevisionType;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.PSEApplicationPanel;
import com.velnerix.iman.pse.common.BOMPanel;
import com.velnerix.iman.ecmanagement.common.ColorData;
import com.velnerix.iman.ecmanagement.common.PropertyTable;
import com.velnerix.iman.ecmanagement.dialogs.ECMCreateSnapshotCommand;
import com.velnerix.iman.ecmanagement.dialogs.ECMAffectedToProblemDialog;
import com.velnerix.iman.ecmanagement.dialogs.ECMSnapshotOpenOperation;
import com.velnerix.iman.ecmanagement.dialogs.VariantChangeDetailsDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentEngineeringChange;
import com.velnerix.iman.kernel.IMANComponentEngineeringChangeType;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentPseudoFolder;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.kernel.IMANComponentTaskTemplateType;
import com.velnerix.iman.workflow.commands.newprocess.NewProcessOperation;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Vector;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The ECM viewer's job on a change, against the server stand-in started in-process: a change made
 * as New ECM makes it, its folders, an affected and a problem item put in them, and the problem set
 * for the affected item and taken off again as the affected-to-problem dialog does; an item put in
 * a folder the change has not is refused. A snapshot of a change made and opened as Tools >
 * Snapshot does shows the change's page.
 */
public class ECMFoldersTest
{
    /**
     * One portal for all tests, created in start; each UI test takes a new desktop from its
     * desktop manager and removes that desktop when it finishes.
     */
    private static AIFPortal portal;
    /**
     * Logged in once in start; every test reads type components and preferences through this
     * session, so objects made by one test remain in the session for the tests after it.
     */
    private static IMANSession session;

    /**
     * Runs once before any test, in this order: start the in-process server, install the look and
     * feels before the portal is built, then log in naming the ECM viewer application.
     */
    @BeforeClass
    public static void start() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        portal = new AIFPortal(false);
        session = StandIn.login(portal, "com.velnerix.iman.ecmanagement.ECMViewerApplication");
    }

    @Test
    public void anAffectedItemGetsItsProblemAndLosesIt() throws Exception
    {
        // The Item type component is the factory for the revisions placed in the change's folders;
        // getLatestItemRevision turns each new item into the revision the folders hold.
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponent wheel = items.create("WHEEL", "Wheel", "", "A", "Wheel", null).getLatestItemRevision();
        IMANComponent frame = items.create("FRAME", "Frame", "", "A", "Frame", null).getLatestItemRevision();

        IMANComponentEngineeringChangeType ecType = (IMANComponentEngineeringChangeType) session.getTypeComponent("EngineeringChange");
        IMANComponentEngineeringChange ec = ecType.create("EC1", "A", "Brakes", "Change", "Worn brakes");
        // Checks that the affected folder's name is one of the type's folder names, because the
        // attach calls below address folders by that name.
        assertTrue(Arrays.asList(ecType.getECFolderNames()).contains("affected_rev_list"));
        // The problem folder's name comes from a site preference rather than a fixed string, so
        // the test follows whichever relation the preference names.
        String problems = session.getPreferenceService().getString(4, "ECM_prev_structure_relation_name");
        ec.attachRelatedItems("affected_rev_list", new IMANComponent[] { wheel });
        ec.attachRelatedItems(problems, new IMANComponent[] { frame });
        // Comparing lists checks both count and order, so the problem folder must hold the frame
        // exactly once and nothing else.
        assertEquals(Arrays.asList(frame), Arrays.asList(ec.getContents(problems)));
        // isAffectedItem answers by folder: the wheel sits in the affected folder and is true,
        // while the frame sits only in the problem folder and is false.
        assertTrue(ec.isAffectedItem(wheel));
        assertFalse(ec.isAffectedItem(frame));

        // Links the wheel to the frame as its problem; getProblemOfAffected then returns that
        // frame.
        ec.setProblemOfAffected(wheel, frame);                          // the dialog's Create
        assertEquals(frame, ec.getProblemOfAffected(wheel));
        // Passing the problem that is already linked removes the link instead of setting it again.
        // For example, the first call sets wheel to frame, and this second call with the frame
        // clears it, so isProblemRelnSet reports false.
        ec.setProblemOfAffected(wheel, ec.getProblemOfAffected(wheel)); // its Delete
        assertFalse(ec.isProblemRelnSet(wheel));

        // An attach to a name that is not among the change's folders must throw IMANException, and
        // fail only runs if it does not.
        try {
            ec.attachRelatedItems("Brakes", new IMANComponent[] { wheel });
            fail("a folder the change has not");
        } catch (IMANException e) {
            // After the refused attach, the affected folder still holds only the wheel, so the
            // failure added nothing to a real folder.
            assertEquals(1, ec.getContents("affected_rev_list").length);
        }
    }

    /** The legend's table with its first header dragged behind the second: each column still shows its own values. */
    @Test
    public void aLegendColumnMovedByItsHeaderKeepsItsValues() throws Exception
    {
        // A two-column legend table given its registry and the session; one row is added below.
        PropertyTable legend = new PropertyTable(new String[] { "Icon color", "Meaning" }, 0, Registry.getRegistry(PropertyTable.class), session);
        legend.addRow(new Vector<Object>(Arrays.asList("red", "Problem item")));
        // moveColumn changes only the view order, and it runs on the event thread because it
        // touches Swing state.
        SwingUtilities.invokeAndWait(() -> legend.moveColumn(0, 1));
        // After the move, view column 0 is the header that used to be second.
        assertEquals("Meaning", legend.getColumnName(0));
        // getValueAt takes view indexes, so view column 0 now maps to model column 1. In the row
        // ("red", "Problem item"), cell (0, 0) must therefore read "Problem item", not "red".
        assertEquals("Problem item", legend.getValueAt(0, 0));
    }

    @Test
    public void modifyingAnAffectedItemsProblemLeavesCreateOff() throws Exception
    {
        // the affected-to-problem dialog on a wheel whose problem is the old wheel: Modify to the
        // hub sets the hub, and Create stays off while that link stands (Create of the hub would
        // take it off again)
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponent wheel = items.create("MP-WHEEL", "A", "Item", "Wheel", "", null).getLatestItemRevision();
        IMANComponent oldWheel = items.create("MP-OLD", "A", "Item", "Old wheel", "", null).getLatestItemRevision();
        IMANComponent hub = items.create("MP-HUB", "A", "Item", "Hub", "", null).getLatestItemRevision();
        IMANComponentEngineeringChange ec = ((IMANComponentEngineeringChangeType) session.getTypeComponent("EngineeringChange"))
            .create("MP-EC", "A", "Wheels", "Change", "Bent wheels");
        ec.attachRelatedItems("affected_rev_list", new IMANComponent[] { wheel });
        // Both the old wheel and the hub go into the problem folder, so the dialog's list offers
        // both to choose from.
        ec.attachRelatedItems(session.getPreferenceService().getString(4, "ECM_prev_structure_relation_name"), new IMANComponent[] { oldWheel, hub });
        // The starting state: the wheel is already linked to the old wheel, so the dialog opens
        // with a link in place.
        ec.setProblemOfAffected(wheel, oldWheel);
        // The dialog is built with a null owner on the change and the wheel; its controls are then
        // located by searching its component tree.
        ECMAffectedToProblemDialog dialog = new ECMAffectedToProblemDialog(null, ec, wheel, false);
        // find returns the first match in depth-first order, so this relies on the dialog having a
        // single list, and the buttons below are found by their exact text.
        JList<?> list = (JList<?>) find(dialog, c -> c instanceof JList);
        JButton create = (JButton) find(dialog, c -> c instanceof JButton && ((JButton) c).getText().equals("Create"));
        JButton modify = (JButton) find(dialog, c -> c instanceof JButton && ((JButton) c).getText().equals("Modify"));
        // Selecting the hub and clicking Modify happen in one event-thread task, so Modify reads
        // the hub as the selection.
        SwingUtilities.invokeAndWait(() -> { list.setSelectedValue(hub, false); modify.doClick(); });
        // Waiting on an empty operation makes the assertions below read the link only after the
        // session has handled the work queued ahead of it.
        session.queueOperationAndWait(new AbstractAIFOperation() { public void executeOperation() { } });   // after Modify's
        // Modify replaced the old wheel with the hub instead of adding a second link.
        assertEquals(hub, ec.getProblemOfAffected(wheel));
        assertFalse("Create is off while the link stands", create.isEnabled());
        // Disposing on the event thread closes the dialog so it does not show up in later tests'
        // Window.getWindows scans.
        SwingUtilities.invokeAndWait(dialog::dispose);
    }

    @Test
    public void theBrowseTabReadsTheChangesItemAfterItsRelatedObjects() throws Exception
    {
        // the Browse tab lists the revision's related objects, then its table's line reads the
        // change's id from the revision's item: all related objects, once cached, hold the item
        IMANComponentEngineeringChangeType ecType = (IMANComponentEngineeringChangeType) session.getTypeComponent("EngineeringChange");
        IMANComponentEngineeringChange ec = ecType.create("EC3", "A", "Hinges", "Change", "Loose hinges");
        // A precondition for the table's read: the new change's revision must already have related
        // objects, so the table's line reads the id after they are cached.
        assertTrue(ec.getIR().getRelated().length > 0);
        // table walks the panel depth first and returns the first ECMTable it finds.
        ECMTable table = table(new ECViewPanel(session, ec.getIR()));
        // Cell (0, 0) holds a ColorData whose m_data gives the change's id, so for a change
        // created as EC3 the cell reads "EC3".
        assertEquals("EC3", ((ColorData) table.getValueAt(0, 0)).m_data.toString());
    }

    @Test
    public void aSnapshotOfTheChangeOpensAsItsPage() throws Exception
    {
        // Tools > Snapshot > Create snapshot on the change's revision, then Open snapshot: the
        // snapshot listed on the revision, its page naming the change's affected item
        IMANComponentEngineeringChangeType ecType = (IMANComponentEngineeringChangeType) session.getTypeComponent("EngineeringChange");
        IMANComponentEngineeringChange ec = ecType.create("EC2", "A", "Doors", "Change", "Rattling doors");
        // The door revision goes into the affected folder; its id DOOR, revision A and name Door
        // are what the snapshot page shows as "DOOR/A-Door".
        ec.attachRelatedItems("affected_rev_list", new IMANComponent[] {
            ((IMANComponentItemType) session.getTypeComponent("Item")).create("DOOR", "A", "Item", "Door", "", null).getLatestItemRevision() });
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        desktop.dispatchEvent(new WindowEvent(desktop, WindowEvent.WINDOW_ACTIVATED));   // as a window manager activates it
        // The snapshot operation is an inner class, so it is created from a command instance and
        // run directly on this thread, not queued.
        new ECMCreateSnapshotCommand(desktop, session, ec.getIR()).new ECMSnapshotCreateOperation(ec).executeOperation();
        // The created snapshot hangs off the change's revision under EC_snapshot_rel, and exactly
        // one must be there.
        IMANComponent[] snapshots = ec.getIR().getRelatedComponents("EC_snapshot_rel");
        assertEquals(1, snapshots.length);
        // Opening casts the related component to a dataset and shows the snapshot dialog.
        new ECMSnapshotOpenOperation((IMANComponentDataset) snapshots[0], session).executeOperation();
        JEditorPane page = null;
        // Scans every window and keeps the last showing one whose class name ends with
        // ShowECSnapshotDialog, taking its first JEditorPane; windows that do not match leave page
        // as it was.
        for (Window w : Window.getWindows()) {
            page = w.isShowing() && w.getClass().getName().endsWith("ShowECSnapshotDialog") ? find(w) : page;
        }
        JEditorPane shown = page;
        // A one-element array lets the lambda on the event thread hand the text back to this
        // thread.
        String[] text = {""};
        // Polls up to 300 times at 100 ms, about 30 seconds, stopping once the page holds both the
        // door's label and the affected folder's heading.
        for (int i = 0; i < 300 && !(text[0].contains("DOOR/A-Door") && text[0].contains("Affected Items")); i++) {
            Thread.sleep(100);                  // the page loads in the background: read on the event thread, under its lock
            // render runs the reader while holding the document's read lock, so the text is not
            // read halfway through a background update.
            SwingUtilities.invokeAndWait(() -> shown.getDocument().render(() -> text[0] = shown.getText()));
        }
        // Passing the page text as the message means a failure prints what the page actually
        // showed.
        assertTrue(text[0], text[0].contains("DOOR/A-Door") && !text[0].contains("DOOR/A-DOOR"));   // its ids once
        // The heading must be the folder's display name, not its internal name.
        assertTrue(text[0], text[0].contains("Affected Items") && !text[0].contains("affected_rev_list"));   // its folders headed by their display names
        // Removing the desktop closes its windows for the tests that follow.
        portal.getDesktopManager().removeAIFDesktop(desktop);
    }

    @Test
    public void theToolBarsSupersedureOpensTheAffectedStructureBesideItsProblem() throws Exception
    {
        // a change whose affected car has a wheel added and the old car as its problem
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision car = items.create("SD-CAR", "A", "Item", "Car", "", null).getLatestItemRevision();
        IMANComponentBOMViewRevisionType bvrs = (IMANComponentBOMViewRevisionType) session.getTypeComponent("PSBOMViewRevision");
        // Gives SD-CAR revision A a structure view, using the first view type available for it, so
        // a structure can be built and saved under the car.
        bvrs.create("SD-CAR", "A", bvrs.getAvailableViewTypes("SD-CAR", "A")[0], false);
        IMANComponentBOMWindowType windows = (IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow");
        // A structure window with a null revision rule; setting its top line to the car and adding
        // the wheel makes the car a one-child structure.
        IMANComponentBOMWindow carWindow = windows.create((IMANComponentRevisionRule) null);
        carWindow.setWindowTopLine(null, car, null, null).add((IMANComponentItem) null,
            items.create("SD-WHEEL", "Wheel", "", "A", "Wheel", null).getLatestItemRevision(), null, false);
        // Saving stores the car's structure, so the editor opened later loads the wheel under it.
        carWindow.save();
        IMANComponentItemRevision old = items.create("SD-OLD", "Old car", "", "A", "Old car", null).getLatestItemRevision();
        IMANComponentBOMWindow oldWindow = windows.create((IMANComponentRevisionRule) null);
        // The old car gets its own saved structure with the hub, built the same way in a second
        // window.
        oldWindow.setWindowTopLine(null, old, null, null).add((IMANComponentItem) null,
            items.create("SD-HUB", "Hub", "", "A", "Hub", null).getLatestItemRevision(), null, false);
        oldWindow.save();
        IMANComponentEngineeringChange ec = ((IMANComponentEngineeringChangeType) session.getTypeComponent("EngineeringChange"))
            .create("SD-EC", "A", "Brakes", "Change", "New brakes");
        ec.attachRelatedItems("affected_rev_list", new IMANComponent[] { car });
        // Here the problem folder is named directly rather than read from the preference.
        ec.attachRelatedItems("problem_rev_list", new IMANComponent[] { old });
        // The car's problem is the old car, and the supersedure action below opens this pair.
        ec.setProblemOfAffected(car, old);

        // the change opened in the viewer, its affected car selected
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        // postApplication returns before the viewer is current, so the loop below waits up to 30
        // seconds for it.
        desktop.postApplication("com.velnerix.iman.ecmanagement.ECMViewerApplication", ec.getIR());
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof ECMViewerApplication); i++) {
            Thread.sleep(100);
        }
        ECMViewerApplication app = (ECMViewerApplication) desktop.getCurrentApplication();
        // ECMTree is the viewer panel's tree field, and all node lookups and expansions go through
        // it.
        IMANTree tree = ((ECMViewerApplicationPanel) app.getApplicationPanel()).ECMTree;
        // A one-element array carries the found node out of the event-thread lambda.
        AIFTreeNode[] node = new AIFTreeNode[1];
        // Each of up to 100 passes looks for the car's node on the event thread. If the node is
        // missing, the pass expands every node at level 0 and then level 1, so a later pass can
        // find the node once its children are loaded.
        for (int i = 0; i < 100 && node[0] == null; i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> {
                AIFTreeNode[] found = tree.findNodes(car);
                node[0] = found == null || found.length == 0 ? null : found[0];
                // The loop condition stops expanding as soon as a node turns up.
                for (int level = 0; node[0] == null && level < 2; level++) {       // the change, then its folders
                    TreeNode[] shown = tree.findNodesByLevel(level);
                    for (int n = 0; shown != null && n < shown.length; n++) {
                        tree.expand(((AIFTreeNode) shown[n]).getTreePath());
                    }
                }
            });
        }
        assertNotNull("the viewer lists the affected car", node[0]);
        // Selecting the car's node makes it the viewer's target for the action by name below.
        SwingUtilities.invokeAndWait(() -> tree.setSelectedNode(new TreeNode[] { node[0] }));

        // the tool bar's supersedure opens the car in the structure editor beside its problem
        BOMPanel.saveBOMChanges = true;
        app.performAction("pseSupercedure");
        BOMPanel[] panels = new BOMPanel[0];
        // Each of up to 300 passes disposes any showing JDialog so that no dialog waits for an
        // answer, then reads the structure editor's panels once it is current, until two panels
        // exist.
        for (int i = 0; i < 300 && panels.length < 2; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    SwingUtilities.invokeLater(w::dispose);
                }
            }
            Thread.sleep(100);
            try {
                panels = desktop.getCurrentApplication() instanceof PSEApplication
                    ? ((PSEApplicationPanel) desktop.getCurrentApplication().getApplicationPanel()).getAllBOMPanels() : panels;
            } catch (NullPointerException e) {
                // the editor is current before its first window is shown
            }
        }
        // Two panels: the first is topped by the affected car and the second by its problem, the
        // old car.
        assertEquals(2, panels.length);
        assertEquals(car, panels[0].getBOMWindow().getTopBOMLine().getItemRevision());
        assertEquals(old, panels[1].getBOMWindow().getTopBOMLine().getItemRevision());
        portal.getDesktopManager().removeAIFDesktop(desktop);
    }

    @Test
    public void theChangesFoldersShowUnderItAndTakeAPastedItem() throws Exception
    {
        // a change with an affected gear, opened in the viewer: its folders stand under it, the gear
        // in its folder; Edit > Paste of the old gear on that folder, answered Yes, puts it there
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision gear = items.create("PF-GEAR", "A", "Item", "Gear", "", null).getLatestItemRevision();
        IMANComponentItemRevision old = items.create("PF-OLD", "A", "Item", "Old gear", "", null).getLatestItemRevision();
        IMANComponentEngineeringChange ec = ((IMANComponentEngineeringChangeType) session.getTypeComponent("EngineeringChange"))
            .create("PF-EC", "A", "Gears", "Change", "Worn gears");
        // Only the gear is attached; the old gear is pasted into the folder later through the
        // viewer.
        ec.attachRelatedItems("affected_rev_list", new IMANComponent[] { gear });
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication("com.velnerix.iman.ecmanagement.ECMViewerApplication", ec.getIR());
        // The same wait-and-expand pattern as in the supersedure test, here looking for the gear's
        // node.
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof ECMViewerApplication); i++) {
            Thread.sleep(100);
        }
        ECMViewerApplication app = (ECMViewerApplication) desktop.getCurrentApplication();
        IMANTree tree = ((ECMViewerApplicationPanel) app.getApplicationPanel()).ECMTree;
        AIFTreeNode[] node = new AIFTreeNode[1];
        for (int i = 0; i < 100 && node[0] == null; i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> {
                AIFTreeNode[] found = tree.findNodes(gear);
                node[0] = found == null || found.length == 0 ? null : found[0];
                for (int level = 0; node[0] == null && level < 2; level++) {
                    TreeNode[] shown = tree.findNodesByLevel(level);
                    for (int n = 0; shown != null && n < shown.length; n++) {
                        tree.expand(((AIFTreeNode) shown[n]).getTreePath());
                    }
                }
            });
        }
        assertNotNull("the viewer lists the affected gear", node[0]);
        // The gear's node's parent is the folder node, a pseudo folder whose toString is the
        // folder's display name.
        AIFTreeNode folder = (AIFTreeNode) node[0].getParent();
        assertTrue(folder.getComponent() instanceof IMANComponentPseudoFolder);
        assertEquals("Affected Items", folder.getComponent().toString());

        // The folder node is selected so the paste action targets it.
        SwingUtilities.invokeAndWait(() -> tree.setSelectedNode(new TreeNode[] { folder }));
        // The clipboard gets the old gear wrapped in a one-element Vector; the paste action reads
        // it from there.
        AIFPortal.getClipboard().setContents(new AIFTransferable(new Vector<Object>(Arrays.asList(old))), null);
        app.performAction("pasteAction");
        // Keeps polling while the affected folder still holds only the gear. Each pass answers any
        // showing dialog that contains an option pane with Yes; setValue on a JOptionPane is what
        // closes the dialog it was shown in.
        for (int i = 0; i < 300 && ec.getContents("affected_rev_list").length == 1; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                JOptionPane question = w.isShowing() && w instanceof JDialog ? pane((Container) w) : null;
                if (question != null) {
                    SwingUtilities.invokeLater(() -> question.setValue(JOptionPane.YES_OPTION));   // Yes to the viewer's question
                }
            }
        }
        // The pasted revision is added after the gear, so the folder reads gear, then old gear.
        assertEquals(Arrays.asList(gear, old), Arrays.asList(ec.getContents("affected_rev_list")));
        // Waiting a second and counting again makes a late second insert from the same paste
        // visible as a count of 3.
        Thread.sleep(1000);
        assertEquals("pasted once", 2, ec.getContents("affected_rev_list").length);
        // A paste operation run directly with the folder's component, the same old gear and the
        // folder name, to check that a duplicate is not added.
        new PasteOperation(app, (IMANComponent) folder.getComponent(), old, "affected_rev_list").executeOperation();
        assertEquals("a second paste of the same gear adds none", Arrays.asList(gear, old), Arrays.asList(ec.getContents("affected_rev_list")));
        AIFTreeNode[] shown = new AIFTreeNode[1];
        SwingUtilities.invokeAndWait(() -> {
            AIFTreeNode[] found = tree.findNodes(old);
            shown[0] = found == null || found.length == 0 ? null : found[0];
        });
        assertNotNull("the folder's node shows the pasted old gear", shown[0]);
        // assertSame requires the pasted gear's node to sit under the very folder node selected
        // earlier, not under a new copy of it.
        assertSame(folder, shown[0].getParent());
        portal.getDesktopManager().removeAIFDesktop(desktop);
    }

    @Test
    public void anItemMadeInTheViewerOpensOnCreate() throws Exception
    {
        // File > New > Item on a change's folder with open on create: the new item opens as the
        // new item operation opens it, in the explorer
        IMANComponentItem disc = ((IMANComponentItemType) session.getTypeComponent("Item")).create("OC-DISC", "A", "Item", "Disc", "", null);
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        // The viewer is posted with the session as its target instead of a change.
        desktop.postApplication("com.velnerix.iman.ecmanagement.ECMViewerApplication", session);
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof ECMViewerApplication); i++) {
            Thread.sleep(100);
        }
        ((AbstractAIFCommand) Registry.getRegistry("com.velnerix.iman.commands.newitem.newitem")
            .newInstanceForEx("openCommand", new Object[] { desktop, disc })).executeModeless();
        // Polls up to 10 seconds until the desktop's current application is the explorer.
        for (int i = 0; i < 100 && !(desktop.getCurrentApplication() instanceof ExplorerApplication); i++) {
            Thread.sleep(100);
        }
        assertTrue("the new item opens", desktop.getCurrentApplication() instanceof ExplorerApplication);
        portal.getDesktopManager().removeAIFDesktop(desktop);
    }

    /**
     * Depth-first search for the first JOptionPane inside a container, returning null when there
     * is none; the paste test uses it to tell a question dialog apart from other dialogs.
     */
    private static JOptionPane pane(Container c)
    {
        for (Component child : c.getComponents()) {
            JOptionPane found = child instanceof JOptionPane ? (JOptionPane) child : child instanceof Container ? pane((Container) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void fileReviseOnTheChangeOpensItsReviseDialog() throws Exception
    {
        // File > Revise on the change the viewer shows (its root, selected as it opens) opens the
        // change dialog based on it
        IMANComponentEngineeringChange ec = ((IMANComponentEngineeringChangeType) session.getTypeComponent("EngineeringChange"))
            .create("RV-EC", "A", "Seats", "Change", "Loose seats");
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication("com.velnerix.iman.ecmanagement.ECMViewerApplication", ec.getIR());
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof ECMViewerApplication); i++) {
            Thread.sleep(100);
        }
        ECMViewerApplication app = (ECMViewerApplication) desktop.getCurrentApplication();
        // Waits until the viewer has a target, which is its root change selected as it opens,
        // because the revise action works on that target.
        for (int i = 0; i < 100 && (app.getTargetComponents() == null || app.getTargetComponents().length == 0); i++) {
            Thread.sleep(100);
        }
        // The action runs on its own thread so this thread can keep polling while the dialog is
        // up; being a daemon thread, it does not keep the JVM alive if it never returns.
        Thread revise = new Thread(() -> app.performAction("reviseAction"));
        revise.setDaemon(true);
        revise.start();
        Window dialog = null;
        // Polls up to 10 seconds and keeps the last showing CreateECDialog found.
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                dialog = w instanceof CreateECDialog && w.isShowing() ? w : dialog;
            }
        }
        assertNotNull("the revise dialog opens", dialog);
        SwingUtilities.invokeAndWait(dialog::dispose);
        portal.getDesktopManager().removeAIFDesktop(desktop);
    }

    @Test
    public void thePerformButtonOpensTheTaskOfTheChangesProcess() throws Exception
    {
        // a change submitted to a review (File > New > Process on it), opened in the viewer: the
        // tool bar's Perform opens the review task the change is a target of
        IMANComponentEngineeringChange ec = ((IMANComponentEngineeringChangeType) session.getTypeComponent("EngineeringChange"))
            .create("PA-EC", "A", "Wipers", "Change", "Slow wipers");
        // Takes the root of the first template from the template type's extent as the process's
        // template.
        IMANComponentTaskTemplate template = ((IMANComponentTaskTemplateType) session.getTypeComponent("EPMTaskTemplate")).extentTemplates(0)[0].getRoot();
        // Starts the review process with the change's revision as its target, run directly so the
        // process exists before the viewer opens.
        new NewProcessOperation(session, null, "Wiper review", "", template, new IMANComponent[] { ec.getIR() }, new int[] { 1 }).executeOperation();
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication("com.velnerix.iman.ecmanagement.ECMViewerApplication", ec.getIR());
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof ECMViewerApplication); i++) {
            Thread.sleep(100);
        }
        ECMViewerApplication app = (ECMViewerApplication) desktop.getCurrentApplication();
        // The Perform button acts on the viewer's target, so the test waits until there is one.
        for (int i = 0; i < 100 && (app.getTargetComponents() == null || app.getTargetComponents().length == 0); i++) {
            Thread.sleep(100);
        }
        // Clicking through invokeLater keeps this thread free to look for the dialog the click
        // opens.
        SwingUtilities.invokeLater(((ECMViewerApplicationToolBar) app.getApplicationToolBar()).getPerformActionButton()::doClick);
        Window dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                dialog = w instanceof ECMPerformActionDialog && w.isShowing() ? w : dialog;
            }
        }
        // Every showing dialog is closed before the assertion, whether it is the perform dialog or
        // the no-task message, so a failure leaves no window open behind it.
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()) {
                SwingUtilities.invokeAndWait(w::dispose);       // the dialog, or the viewer's no task message
            }
        }
        assertNotNull("the perform dialog opens on the review task", dialog);
        portal.getDesktopManager().removeAIFDesktop(desktop);
    }

    @Test
    public void aVariantChangesDetailsShowItsConditionBeforeOnTheLeft() throws Exception
    {
        // the details of a variant change: the condition before the change on the left under
        // Before, the one after it on the right under After
        Thread open = new Thread(() -> new VariantChangeDetailsDialog(null, session, "SEAT", "LOAD IF Colour = Red", "LOAD IF Colour = Blue"));
        open.setDaemon(true);
        open.start();
        Window dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                dialog = w instanceof VariantChangeDetailsDialog && w.isShowing() ? w : dialog;
            }
        }
        assertNotNull("the details open", dialog);
        // The split pane's left and right sides each hold a text area, read one side at a time.
        JSplitPane sides = (JSplitPane) find(dialog, c -> c instanceof JSplitPane);
        String left = ((JTextArea) find((Container) sides.getLeftComponent(), c -> c instanceof JTextArea)).getText();
        String right = ((JTextArea) find((Container) sides.getRightComponent(), c -> c instanceof JTextArea)).getText();
        // The texts are read before the dialog is disposed, so the assertions run on strings that
        // no longer depend on the window.
        SwingUtilities.invokeAndWait(dialog::dispose);
        // The left side shows the before condition without its LOAD IF prefix: "LOAD IF Colour =
        // Red" shows as "Colour = Red" once surrounding white space is trimmed.
        assertEquals("Colour = Red", left.trim());
        assertEquals("Colour = Blue", right.trim());
    }

    /**
     * Depth-first search by predicate. A child that passes the test is returned without searching
     * inside it; otherwise the search descends into the child, and it returns null when nothing
     * matches.
     */
    private static Component find(Container c, Predicate<Component> is)
    {
        for (Component child : c.getComponents()) {
            Component found = is.test(child) ? child : child instanceof Container ? find((Container) child, is) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The same depth-first walk, typed for ECMTable; it is used to reach the change panel's table.
     */
    private static ECMTable table(Container c)
    {
        for (Component child : c.getComponents()) {
            ECMTable found = child instanceof ECMTable ? (ECMTable) child : child instanceof Container ? table((Container) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The same depth-first walk, typed for JEditorPane; it is used to reach the snapshot dialog's
     * page.
     */
    private static JEditorPane find(Container c)
    {
        for (Component child : c.getComponents()) {
            JEditorPane found = child instanceof JEditorPane ? (JEditorPane) child : child instanceof Container ? find((Container) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

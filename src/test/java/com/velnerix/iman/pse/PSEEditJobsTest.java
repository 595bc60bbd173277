package com.velnerix.iman.pse;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AIFTransferable;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.paste.PasteCommand;
import com.velnerix.iman.common.propertyrenderer.PropertyRendererComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.commands.saveas.SaveBOMViewRevisionAsOperation;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevisionType;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentNoteTypeType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.commands.PackCommand;
import com.velnerix.iman.pse.commands.UnpackCommand;
import com.velnerix.iman.pse.operations.SaveBOMOperation;
import com.velnerix.iman.pse.operations.ChangeToSubstituteOperation;
import com.velnerix.iman.pse.operations.SubstituteOperation;
import com.velnerix.iman.pse.operations.TogglePreciseOperation;

import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The structure editor's other edit jobs on the lines of a BOM window, through the commands its
 * menus start, against the server stand-in started in-process: pack and unpack (and pack all, unpack all in the editor), precise toggle,
 * substitutes and alternates, optional items, save as BOM view revision, notes.
 */
public class PSEEditJobsTest
{
    private static AIFPortal portal;
    private static IMANSession session;
    private static IMANComponentItemType items;

    @BeforeClass
    public static void start() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();   // as main does: the desktop menu lists them
        portal = new AIFPortal(false);
        session = StandIn.login(portal, "com.velnerix.iman.pse.PSEApplication");
        items = (IMANComponentItemType) session.getTypeComponent("Item");
    }

    @AfterClass
    public static void stop() throws Exception
    {
        session.logout();
    }

    /** The top line of a new window on a new item revision named by the id. */
    private static IMANComponentBOMLine structure(String id) throws Exception
    {
        IMANComponentItemRevision rev = items.create(id, id, "", "A", id, null).getLatestItemRevision();
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        return window.setWindowTopLine(null, rev, null, null);
    }

    private static void idle() throws Exception
    {
        Thread.sleep(300);
        for (int i = 0; i < 300 && !session.isIdle(); i++) {
            Thread.sleep(100);
        }
    }

    @Test
    public void packAndUnpackTheLinesOfOneRevision() throws Exception
    {
        // Edit > Pack on one of two lines of the same wheel: one line stands for both; Unpack shows both again
        IMANComponentBOMLine top = structure("PK-CAR");
        IMANComponentItemRevision wheel = items.create("PK-WHEEL", "Wheel", "", "A", "Wheel", null).getLatestItemRevision();
        IMANComponentBOMLine w = top.add((IMANComponentItem) null, wheel, null, false);
        top.add((IMANComponentItem) null, wheel, null, false);
        new PackCommand(new IMANComponentBOMLine[] { w });
        idle();
        w.clearCache();
        assertTrue(w.isPacked());
        assertEquals(1, top.getChildren().length);

        new UnpackCommand(new IMANComponentBOMLine[] { w });
        idle();
        w.clearCache();
        top.clearCache();
        assertFalse(w.isPacked());
        assertEquals(2, top.getChildren().length);
    }

    /** The rows of the editor's tree once it shows as many as expected, or after ten seconds. */
    private static int rows(PSEApplication app, int expected) throws Exception
    {
        idle();
        for (int i = 0; i < 100 && app.getBOMPanel().getTreeTable().getRowCount() != expected; i++) {
            Thread.sleep(100);              // the tree redraws on the event thread after the operation
        }
        return app.getBOMPanel().getTreeTable().getRowCount();
    }

    @Test
    public void ctrlCOnALineCopiesItThroughTheEditMenu() throws Exception
    {
        // Ctrl+C in the structure editor's tree reaches Edit > Copy, not the table's own text copy
        IMANComponentItemRevision car = items.create("CC-CAR", "Car", "", "A", "Car", null).getLatestItemRevision();
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication("com.velnerix.iman.pse.PSEApplication", car);
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof PSEApplication); i++) {
            Thread.sleep(100);
        }
        PSEApplication app = (PSEApplication) desktop.getCurrentApplication();
        for (int i = 0; i < 300 && app.getBOMPanel().getTreeTable().getRoot() == null; i++) {
            Thread.sleep(100);
        }
        JTable table = app.getBOMPanel().getTreeTable();
        SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
        idle();
        AIFPortal.getClipboard().clearClipboard();
        SwingUtilities.invokeAndWait(() -> SwingUtilities.processKeyBindings(new KeyEvent(table, KeyEvent.KEY_PRESSED,
                System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_C, KeyEvent.CHAR_UNDEFINED)));
        for (int i = 0; i < 100 && AIFPortal.getClipboard().isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertFalse(AIFPortal.getClipboard().isEmpty());
        assertEquals(app.getBOMPanel().getTreeTable().getRoot(), AIFPortal.getClipboard().toVector().get(0));
        portal.getDesktopManager().removeAIFDesktop(desktop);
    }

    @Test
    public void packAllThenUnpackAllRedrawTheTree() throws Exception
    {
        // View > Pack all on a structure open in the editor: a line for each revision; View > Unpack all: every line again
        IMANComponentItemRevision car = items.create("PA-CAR", "Car", "", "A", "Car", null).getLatestItemRevision();
        IMANComponentItemRevision wheel = items.create("PA-WHEEL", "Wheel", "", "A", "Wheel", null).getLatestItemRevision();
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication("com.velnerix.iman.pse.PSEApplication", car);
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof PSEApplication); i++) {
            Thread.sleep(100);
        }
        PSEApplication app = (PSEApplication) desktop.getCurrentApplication();
        IMANComponentBOMLine top = null;
        for (int i = 0; i < 300 && (top = app.getBOMPanel().getTreeTable().getRoot()) == null; i++) {
            Thread.sleep(100);
        }
        for (int i = 0; i < 3; i++) {
            top.add((IMANComponentItem) null, wheel, null, false);
        }
        assertEquals(4, rows(app, 4));
        app.performAction("packAllAction");
        assertEquals(2, rows(app, 2));
        app.performAction("unpackAllAction");
        assertEquals(4, rows(app, 4));
        new SaveBOMOperation(app).executeOperation();      // nothing unsaved asks when the desktop closes
        portal.getDesktopManager().removeAIFDesktop(desktop);
    }

    @Test
    public void anAddAfterCellEditsShowsItsLineAtOnce() throws Exception
    {
        // a quantity and a find number edited in their cells, then Edit > Add of an existing item, as the add dialog runs it
        IMANComponentItemRevision car = items.create("CE-CAR", "Car", "", "A", "Car", null).getLatestItemRevision();
        IMANComponentItemRevision wheel = items.create("CE-WHEEL", "Wheel", "", "A", "Wheel", null).getLatestItemRevision();
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication("com.velnerix.iman.pse.PSEApplication", car);
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof PSEApplication); i++) {
            Thread.sleep(100);
        }
        PSEApplication app = (PSEApplication) desktop.getCurrentApplication();
        IMANComponentBOMLine top = null;
        for (int i = 0; i < 300 && (top = app.getBOMPanel().getTreeTable().getRoot()) == null; i++) {
            Thread.sleep(100);
        }
        top.add((IMANComponentItem) null, wheel, null, false);
        top.add((IMANComponentItem) null, wheel, null, false);
        assertEquals(3, rows(app, 3));
        BOMTreeTable table = app.getBOMPanel().getTreeTable();
        SwingUtilities.invokeAndWait(() -> table.insertColumnAction(-1, new String[] { "bl_sequence_no" }));
        for (String[] edit : new String[][] { { "bl_quantity", "2" }, { "bl_sequence_no", "45" } }) {
            int column = Arrays.asList(table.getTreeTableModel().getPropertyNames()).indexOf(edit[0]);
            SwingUtilities.invokeAndWait(() -> table.setValueAt(edit[1], 1, table.convertColumnIndexToView(column)));
            idle();
        }
        for (int added = 1; added <= 2; added++) {
            final IMANComponentBOMLine parent = top;
            session.queueOperation(new AbstractAIFOperation() {
                public void executeOperation() throws Exception {
                    parent.add((IMANComponentItem) null, wheel, null, false);
                }
            });
            assertEquals(3 + added, rows(app, 3 + added));
        }
        new SaveBOMOperation(app).executeOperation();
        portal.getDesktopManager().removeAIFDesktop(desktop);
    }

    @Test
    public void toggleTheStructureOfALinePrecise() throws Exception
    {
        // Edit > Toggle precise on the top line of a revision with a BOM view revision: the view turns precise, then back
        IMANComponentBOMViewRevisionType bvrs = (IMANComponentBOMViewRevisionType) session.getTypeComponent("PSBOMViewRevision");
        items.create("PR-CAR", "A", "Item", "PR-CAR", "", null);
        bvrs.create("PR-CAR", "A", bvrs.getAvailableViewTypes("PR-CAR", "A")[0], false);
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine top = window.setWindowTopLine(items.find("PR-CAR"), null, null, null);
        assertFalse(top.getLogicalProperty("bl_is_precise"));
        new TogglePreciseOperation(top).executeOperation();
        top.clearCache();
        assertTrue(top.getLogicalProperty("bl_is_precise"));
        new TogglePreciseOperation(top).executeOperation();
        top.clearCache();
        assertFalse(top.getLogicalProperty("bl_is_precise"));
    }

    @Test
    public void substituteALineAndChangeOneToASubstitute() throws Exception
    {
        // Edit > Substitute puts the bolt in the nut's place; Change to substitute makes the washer line a substitute of the bolt line
        IMANComponentBOMLine top = structure("SB-CAR");
        IMANComponentItemRevision nut = items.create("SB-NUT", "Nut", "", "A", "Nut", null).getLatestItemRevision();
        IMANComponentItemRevision bolt = items.create("SB-BOLT", "Bolt", "", "A", "Bolt", null).getLatestItemRevision();
        IMANComponentItemRevision washer = items.create("SB-WASHER", "Washer", "", "A", "Washer", null).getLatestItemRevision();
        IMANComponentBOMLine line = top.add((IMANComponentItem) null, nut, null, false);
        IMANComponentBOMLine other = top.add((IMANComponentItem) null, washer, null, false);
        assertTrue(line.isSubstitutable());
        assertFalse(top.isSubstitutable());
        new SubstituteOperation(line, null, bolt, null, false).executeOperation();
        line.clearCache();
        assertEquals(bolt, line.getItemRevision());

        new ChangeToSubstituteOperation(null, other, line).executeOperation();
        idle();
        top.clearCache();
        line.clearCache();
        assertEquals(1, top.getChildren().length);
        assertTrue(line.hasAlternates());
        assertEquals(washer, line.listAlternates()[0].getItemRevision());
    }

    @Test
    public void substituteTheLaterOfTwoLinesOfOneItemInItsOwnPlace() throws Exception
    {
        // Edit > Substitute on the second of two nut lines: a window opened on the structure shows the nut first, the bolt second
        IMANComponentBOMLine top = structure("SB-TRUCK");
        IMANComponentItemRevision nut = items.create("SB-NUT2", "Nut", "", "A", "Nut", null).getLatestItemRevision();
        top.add((IMANComponentItem) null, nut, null, false);
        IMANComponentBOMLine line = top.add((IMANComponentItem) null, nut, null, false);
        new SubstituteOperation(line, null, items.create("SB-BOLT2", "Bolt", "", "A", "Bolt", null).getLatestItemRevision(), null, false).executeOperation();
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        assertEquals(nut, ((IMANComponentBOMLine) window.setWindowTopLine(null, top.getItemRevision(), null, null).getChildren()[0].getComponent()).getItemRevision());
        window.close();
    }

    @Test
    public void pasteAnItemAsAnAlternateOfALine() throws Exception
    {
        // Edit > Paste alternate's command with the pin item copied and the washer line selected: the pin is the washer's alternate, not its child
        IMANComponentBOMLine top = structure("PA-AXLE");
        IMANComponentBOMLine line = top.add((IMANComponentItem) null, items.create("PA-WASHER", "Washer", "", "A", "Washer", null).getLatestItemRevision(), null, false);
        IMANComponentItem pin = items.create("PA-PIN", "Pin", "", "A", "Pin", null);
        AIFPortal.getClipboard().setContents(new AIFTransferable(new Vector<Object>(Arrays.asList(pin))), null);
        new PasteCommand(new InterfaceAIFComponent[] { line }, "alternate", Boolean.FALSE, (Frame) null).executeModal();
        line.clearCache();
        assertEquals(0, line.getChildren().length);
        assertTrue(line.hasAlternates());
        assertEquals(pin.getLatestItemRevision(), line.listAlternates()[0].getItemRevision());
    }

    @Test
    public void anAlternatePastedOnTheTopLineIsRefusedAndOneSavedIsKept() throws Exception
    {
        // Edit > Paste alternate with the pin line copied: on the top line refused in its own words, as is a quantity typed
        // as no number, which leaves the saved window with nothing to save; on the washer line of the saved window, a change
        // to save, and once saved a new window's washer line holds the pin as its alternate
        IMANComponentBOMLine top = structure("PK-AXLE");
        IMANComponentBOMLine washer = top.add((IMANComponentItem) null, items.create("PK-WASHER", "Washer", "", "A", "Washer", null).getLatestItemRevision(), null, false);
        IMANComponentBOMLine pin = top.add((IMANComponentItem) null, items.create("PK-PIN", "Pin", "", "A", "Pin", null).getLatestItemRevision(), null, false);
        try {
            top.add(pin, true);
            fail("the top line took an alternate");
        } catch (IMANException expected) {
            assertEquals("an alternate is of a line for an occurrence under a parent", expected.getMessage());
        }
        top.window().save();
        try {
            washer.setProperty("bl_quantity", "abc");
            fail("the quantity took no number");
        } catch (IMANException expected) {
            assertEquals("a quantity is a number: abc", expected.getMessage());
        }
        assertFalse("a refused quantity is no change to save", top.window().isModified());
        washer.add(pin, true);
        assertTrue("the alternate alone is a change to save", top.window().isModified());
        top.window().save();
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine again = (IMANComponentBOMLine) window.setWindowTopLine(null, top.getItemRevision(), null, null).getChildren()[0].getComponent();
        assertEquals(pin.getItemRevision(), again.listAlternates()[0].getItemRevision());
    }

    @Test
    public void aRevisedAssemblyKeepsItsLinesQuantityAndFindNumber() throws Exception
    {
        // File > Revise on a saved assembly, as the revise operation calls it: a window on the new revision shows them
        IMANComponentBOMLine top = structure("RV-WIDGET");
        IMANComponentBOMLine gear = top.add((IMANComponentItem) null, items.create("RV-GEAR", "Gear", "", "A", "Gear", null).getLatestItemRevision(), null, false);
        gear.setProperty("bl_quantity", "3");
        gear.setProperty("bl_sequence_no", "10");
        top.window().save();
        IMANComponentItemRevision b = top.getItemRevision().saveAs("B", "RV-WIDGET", "", false, null);
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine line = (IMANComponentBOMLine) window.setWindowTopLine(null, b, null, null).getChildren()[0].getComponent();
        assertEquals("3", line.getProperty("bl_quantity"));
        assertEquals("10", line.getProperty("bl_sequence_no"));
    }

    @Test
    public void aFindNumberSetOnALinePlacesItAmongItsSiblings() throws Exception
    {
        // find numbers 10, 20, 30 on three lines, then the third's set to 5: it is the first line, also in a window opened again once saved
        IMANComponentBOMLine top = structure("FN-HUB");
        IMANComponentBOMLine[] lines = new IMANComponentBOMLine[3];
        for (int i = 0; i < 3; i++) {
            lines[i] = top.add((IMANComponentItem) null, items.create("FN-HUB" + i, "Hub", "", "A", "Hub", null).getLatestItemRevision(), null, false);
            lines[i].setProperty("bl_sequence_no", String.valueOf(10 * (i + 1)));
        }
        lines[2].setProperty("bl_sequence_no", "5");
        top.clearCache();
        assertEquals(lines[2], top.getChildren()[0].getComponent());
        top.window().save();
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine again = (IMANComponentBOMLine) window.setWindowTopLine(null, top.getItemRevision(), null, null).getChildren()[0].getComponent();
        assertEquals(lines[2].getItemRevision(), again.getItemRevision());
        assertEquals("5", again.getProperty("bl_sequence_no"));
    }

    @Test
    public void addAndRemoveAnOptionalItem() throws Exception
    {
        // Edit > Optional items, Add: the spare wheel's item listed on the wheel line; Remove takes it off
        IMANComponentBOMLine top = structure("OP-CAR");
        IMANComponentBOMLine wheel = top.add((IMANComponentItem) null, items.create("OP-WHEEL", "Wheel", "", "A", "Wheel", null).getLatestItemRevision(), null, false);
        IMANComponentItem spare = items.create("OP-SPARE", "Spare", "", "A", "Spare", null);
        wheel.addOptionalItem(null, spare.getLatestItemRevision(), null);
        IMANComponent[] optional = wheel.getOptionalItems();
        assertEquals(1, optional.length);
        assertEquals(spare, optional[0]);
        wheel.removeOptionalItem(spare, null, null);
        assertEquals(0, wheel.getOptionalItems().length);
    }

    @Test
    public void saveTheViewOfALineAsTheViewOfAnotherRevision() throws Exception
    {
        // File > Save as > BOM view revision on the top line: the copy's revision holds the same structure
        IMANComponentBOMViewRevisionType bvrs = (IMANComponentBOMViewRevisionType) session.getTypeComponent("PSBOMViewRevision");
        items.create("SA-CAR", "A", "Item", "SA-CAR", "", null);
        IMANComponentItem copy = items.create("SA-COPY", "A", "Item", "SA-COPY", "", null);
        bvrs.create("SA-CAR", "A", bvrs.getAvailableViewTypes("SA-CAR", "A")[0], false);
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine top = window.setWindowTopLine(items.find("SA-CAR"), null, null, null);
        top.add((IMANComponentItem) null, items.create("SA-SEAT", "A", "Item", "SA-SEAT", "", null).getLatestItemRevision(), null, false);
        SaveBOMViewRevisionAsOperation op = new SaveBOMViewRevisionAsOperation((IMANComponentBOMViewRevision) top.getReferenceProperty("bl_bomview_rev"),
                                                                              "SA-COPY", "A", false, bvrs.getAvailableViewTypes("SA-COPY", "A")[0], null);
        op.executeOperation();
        assertTrue(op.getSuccessFlag());
        IMANComponentBOMLine again = window.setWindowTopLine(copy, null, null, null);
        assertEquals("SA-SEAT", ((IMANComponentBOMLine) again.getChildren()[0].getComponent()).getItemRevision().getItem().getProperty("item_id"));
    }

    @Test
    public void writeANoteOnALine() throws Exception
    {
        // a note typed in its column (Torque), as the tree table sets a cell, leaves the window to save (File > Save turns active);
        // View > Notes lists it, and its dialog writes a new note of another type: the line holds notes of both types, kept when saved
        IMANComponentBOMLine top = structure("NT-CAR");
        IMANComponentBOMLine door = top.add((IMANComponentItem) null, items.create("NT-DOOR", "Door", "", "A", "Door", null).getLatestItemRevision(), null, false);
        top.window().save();
        assertEquals("none", ((IMANComponentNoteTypeType) session.getTypeComponent("NoteType")).find("Weld").getProperty("default_value"));
        door.setProperty("Torque", "12 Nm");
        assertTrue(top.window().isModified());
        door.setProperties(new String[] { "Weld" }, new String[] { "spot" });
        door.refresh();
        assertArrayEquals(new String[] { "Torque", "Weld" }, door.getIMANProperty("bl_note_types").getStringValueArray());
        assertEquals("12 Nm", door.getProperty("Torque"));
        // saved, the notes are the occurrence's: a window opened again shows them
        top.window().save();
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine again = (IMANComponentBOMLine) window.setWindowTopLine(null, top.getItemRevision(), null, null).getChildren()[0].getComponent();
        assertEquals("12 Nm", again.getProperty("Torque"));
        assertArrayEquals(new String[] { "Torque", "Weld" }, again.getIMANProperty("bl_note_types").getStringValueArray());
    }

    @Test
    public void aLinesPropertiesDialogTakesAQuantityAndFindNumberLongerThanTheirValues() throws Exception
    {
        // the Properties dialog's field of a text property the server declares no longest length of takes no more
        // characters than its value: quantity 1 is made 15, find number 10 is made 105
        IMANComponentBOMLine top = structure("PL-CART");
        IMANComponentBOMLine hub = top.add((IMANComponentItem) null, items.create("PL-HUB", "Hub", "", "A", "Hub", null).getLatestItemRevision(), null, false);
        hub.setProperty("bl_quantity", "1");
        hub.setProperty("bl_sequence_no", "10");
        for (String p : new String[] { "bl_quantity", "bl_sequence_no" }) {
            javax.swing.text.JTextComponent field = (javax.swing.text.JTextComponent) new PropertyRendererComponent(hub, p).getPropertyRenderer();
            String value = field.getText();
            field.getDocument().insertString(value.length(), "5", null);
            assertEquals(p, value + "5", field.getText());
        }
    }
}

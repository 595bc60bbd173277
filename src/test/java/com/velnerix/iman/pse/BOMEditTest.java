package com.velnerix.iman.pse;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.commands.paste.PasteOperation;
import com.velnerix.iman.pse.operations.SaveBOMOperation;
import com.velnerix.iman.pse.operations.TogglePreciseOperation;
import com.velnerix.iman.pse.revisionrules.CreateRevRuleDialog;
import com.velnerix.iman.pse.revisionrules.GroupItemTypeDialog;
import com.velnerix.iman.pse.revisionrules.ModifyRevRuleDialog;
import com.velnerix.iman.pse.revisionrules.ModifyRulePanel;
import com.velnerix.iman.pse.revisionrules.RevisionRuleManager;
import com.velnerix.iman.pse.revisionrules.SetMiscFieldsDialog;
import com.velnerix.iman.pse.revisionrules.SetOverrideDialog;
import com.velnerix.iman.common.openbyname.OpenByNamePanel;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.kernel.RevisionRuleEntry;
import com.velnerix.iman.kernel.tcservices.TcBOMService;
import com.velnerix.util.iTextField;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The structure editor's jobs on a BOM window, as its menus run them: open an item revision's
 * structure, add a child line (what the add dialog calls), remove a line, save the window, choose
 * a revision rule; against
 * the server stand-in started in-process, the items made through the item type as New Item makes them.
 */
public class BOMEditTest
{
    private static PSEApplication app;
    private static AIFDesktop desktop;
    private static AIFPortal portal;
    private static IMANSession session;
    private static IMANComponentItemRevision bike, wheel, frame;

    @BeforeClass
    public static void start() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();   // as main does: the desktop menu lists them
        portal = new AIFPortal(false);
        session = StandIn.login(portal, "com.velnerix.iman.pse.PSEApplication");
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        bike = items.create("BIKE", "Bike", "", "A", "Bike", null).getLatestItemRevision();
        wheel = items.create("WHEEL", "Wheel", "", "A", "Wheel", null).getLatestItemRevision();
        frame = items.create("FRAME", "Frame", "", "A", "Frame", null).getLatestItemRevision();
        desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication("com.velnerix.iman.pse.PSEApplication", bike);
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof PSEApplication); i++) {
            Thread.sleep(100);              // the desktop posts the application on the session's operation thread
        }
        app = (PSEApplication) desktop.getCurrentApplication();
    }

    @AfterClass
    public static void closeDesktop() throws Exception
    {
        // as the desktop's close does: its applications close, the session logs out
        PSETestSupport.close(portal, desktop);
        session.logout();
    }

    /** The top line of the current BOM window once the window's open operation has set it, other than the one given. */
    private static IMANComponentBOMLine root(IMANComponentBOMLine other) throws Exception
    {
        for (int i = 0; i < 300; i++) {
            IMANComponentBOMLine top = app.getBOMPanel().getTreeTable().getRoot();
            if (top != null && top != other) {
                return top;
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void openAddRemoveAndSaveAStructure() throws Exception
    {
        // the desktop opened the bike's structure with the application
        IMANComponentBOMLine top = root(null);
        assertEquals(bike, top.getItemRevision());
        assertEquals(0, top.getChildrenCount());

        IMANComponentBOMLine w = top.add((IMANComponentItem) null, wheel, null, false);
        top.add((IMANComponentItem) null, frame, null, false);
        assertEquals(2, top.getChildrenCount());
        assertEquals(wheel, w.getItemRevision());

        w.cut();
        new SaveBOMOperation(app).executeOperation();
        AIFComponentContext[] left = top.getChildren();
        assertEquals(1, left.length);

        // a new window on the bike, as a menu opens one, shows the saved structure: the frame alone
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) bike.getIMANSession().getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine again = window.setWindowTopLine(null, bike, null, null);
        assertEquals(frame, ((IMANComponentBOMLine) again.getChildren()[0].getComponent()).getItemRevision());
        window.close();
    }

    @Test
    public void cutTheLaterOfTwoLinesOfOneItemKeepsTheValuesOfTheLinesLeft() throws Exception
    {
        // pin (find 10, quantity 1), cap (20), pin (30, quantity 2), saved; Edit > Cut on the second pin, File > Close, Yes:
        // reopened, the first pin and the cap keep their own values
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision pin = items.create("PIN-C", "Pin", "", "A", "Pin", null).getLatestItemRevision();
        IMANComponentItemRevision cap = items.create("CAP-C", "Cap", "", "A", "Cap", null).getLatestItemRevision();
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine top = window.setWindowTopLine(null, items.create("ASM-C", "Asm", "", "A", "Asm", null).getLatestItemRevision(), null, null);
        IMANComponentBOMLine[] lines = new IMANComponentBOMLine[3];
        for (int i = 0; i < 3; i++) {
            lines[i] = top.add((IMANComponentItem) null, i == 1 ? cap : pin, null, false);
            lines[i].setProperties(new String[] { "bl_sequence_no", "bl_quantity" }, new String[] { String.valueOf(10 * (i + 1)), i == 2 ? "2" : "1" });
        }
        window.save();
        lines[2].cut();
        window.save();
        window.close();
        window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine first = (IMANComponentBOMLine) window.setWindowTopLine(null, top.getItemRevision(), null, null).getChildren()[0].getComponent();
        assertEquals(pin, first.getItemRevision());
        assertEquals("10", first.getProperty("bl_sequence_no"));
        window.close();
    }

    @Test
    public void chooseARevisionRuleForTheWindow() throws Exception
    {
        root(null);
        IMANComponentRevisionRule released = null;
        for (IMANComponentRevisionRule r : RevisionRuleManager.instance(app).listRules(null)) {
            if (r.toString().equals("Latest Released")) {
                released = r;
            }
        }
        assertNotNull("the rules offered hold Latest Released", released);
        app.getBOMPanel().setRevisionRule(released);
        assertEquals(released, app.getBOMPanel().getRevisionRule());
        IMANComponentBOMWindow window = app.getBOMPanel().getTreeTable().getRoot().window();
        window.clearCache();
        assertEquals(released, window.getRelatedComponent("revision_rule"));
    }

    @Test
    public void aChildShowsTheRevisionTheWindowsRuleConfigures() throws Exception
    {
        // the axle's revision A released, B revised from it: the car's window shows B under Latest Working and,
        // its rule set to Latest Released, A
        IMANComponentItemRevision car = ((IMANComponentItemType) session.getTypeComponent("Item")).create("RR-CAR", "Car", "", "A", "Car", null).getLatestItemRevision();
        IMANComponentItemRevision a = ((IMANComponentItemType) session.getTypeComponent("Item")).create("RR-AXLE", "Axle", "", "A", "Axle", null).getLatestItemRevision();
        session.getEXPRService().setStatus(a, "Released");
        IMANComponentItemRevision b = a.saveAs("B", "Axle", "", false, null);
        IMANComponentRevisionRule working = null, released = null;
        for (IMANComponentRevisionRule r : RevisionRuleManager.instance(app).listRules(null)) {
            working = r.toString().equals("Latest Working") ? r : working;
            released = r.toString().equals("Latest Released") ? r : released;
        }
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create(working);
        IMANComponentBOMLine top = window.setWindowTopLine(null, car, null, null);
        assertEquals(b, top.add((IMANComponentItem) null, a, null, false).getItemRevision());
        window.setRevisionRule(released);
        top.clearCache();
        assertEquals(a, ((IMANComponentBOMLine) top.getChildren()[0].getComponent()).getItemRevision());
        window.close();
    }

    @Test
    public void aLineTheRuleMakesAnewKeepsItsPlacesValues() throws Exception
    {
        // the axle's line (quantity 2, find number 10) shows A under Latest Released instead of B: made anew with its values, which a save keeps
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision cart = items.create("RV-CART", "Cart", "", "A", "Cart", null).getLatestItemRevision();
        IMANComponentItemRevision a = items.create("RV-AXLE", "Axle", "", "A", "Axle", null).getLatestItemRevision();
        session.getEXPRService().setStatus(a, "Released");
        a.saveAs("B", "Axle", "", false, null);
        IMANComponentRevisionRule working = null, released = null;
        for (IMANComponentRevisionRule r : RevisionRuleManager.instance(app).listRules(null)) {
            working = r.toString().equals("Latest Working") ? r : working;
            released = r.toString().equals("Latest Released") ? r : released;
        }
        IMANComponentBOMWindowType windows = (IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow");
        IMANComponentBOMWindow window = windows.create(working);
        IMANComponentBOMLine top = window.setWindowTopLine(null, cart, null, null);
        IMANComponentBOMLine axle = top.add((IMANComponentItem) null, a, null, false);
        axle.setProperty("bl_quantity", "2");
        axle.setProperty("bl_sequence_no", "10");
        window.setRevisionRule(released);
        top.clearCache();
        IMANComponentBOMLine remade = (IMANComponentBOMLine) top.getChildren()[0].getComponent();
        assertNotEquals(axle, remade);
        assertEquals("2 10", remade.getProperty("bl_quantity") + " " + remade.getProperty("bl_sequence_no"));
        window.save();
        window.close();
        window = windows.create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine again = (IMANComponentBOMLine) window.setWindowTopLine(null, cart, null, null).getChildren()[0].getComponent();
        assertEquals("2 10", again.getProperty("bl_quantity") + " " + again.getProperty("bl_sequence_no"));
        window.close();
    }

    @Test
    public void aLineTheRuleMakesAnewIsDrawnAtItsPlace() throws Exception
    {
        // the rods (A released, B working) of the first and third places show A once Latest by Alpha Rev Order gives
        // way to Latest Released: the structure's table draws each new line at its place, the leg and seat around them
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentRevisionRule alpha = null, released = null;
        for (IMANComponentRevisionRule r : RevisionRuleManager.instance(app).listRules(null)) {
            alpha = r.toString().equals("Latest by Alpha Rev Order") ? r : alpha;
            released = r.toString().equals("Latest Released") ? r : released;
        }
        IMANComponentBOMWindowType windows = (IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow");
        IMANComponentBOMWindow window = windows.create(alpha);
        IMANComponentBOMLine top = window.setWindowTopLine(null, items.create("RC-TABLE", "A", "Item", "table", "", null).getLatestItemRevision(), null, null);
        for (String part : new String[] { "RC-ROD1", "RC-LEG", "RC-ROD2", "RC-SEAT" }) {
            IMANComponentItemRevision a = items.create(part, "A", "Item", "part", "", null).getLatestItemRevision();
            session.getEXPRService().setStatus(a, "Released");
            top.add((IMANComponentItem) null, part.contains("ROD") ? a.saveAs("B", "part", "", false, null) : a, null, false);
        }
        com.velnerix.iman.pse.common.BOMTreeTable table = new com.velnerix.iman.pse.common.BOMTreeTable(session);
        windows.addBOMEventListener(table);     // as the structure editor's panel joins its table
        SwingUtilities.invokeAndWait(() -> table.setRoot(top));
        assertEquals("RC-ROD1/B-part RC-LEG/A-part RC-ROD2/B-part RC-SEAT/A-part ", rows(table, "RC-SEAT"));
        window.setRevisionRule(released);
        String shown = rows(table, "RC-ROD2/A");
        windows.removeBOMEventListener(table);
        window.close();
        assertEquals("RC-ROD1/A-part RC-LEG/A-part RC-ROD2/A-part RC-SEAT/A-part ", shown);
    }

    /** The table's lines below its top line, once one shows the text (or ten seconds have passed). */
    private static String rows(JTable table, String text) throws Exception
    {
        String[] rows = new String[1];
        for (int i = 0; i < 100 && (rows[0] == null || !rows[0].contains(text)); i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> {
                StringBuilder b = new StringBuilder();
                for (int r = 1; r < table.getRowCount(); r++) {
                    b.append(table.getValueAt(r, 0)).append(' ');
                }
                rows[0] = b.toString();
            });
        }
        return rows[0];
    }

    private static void idle() throws Exception
    {
        Thread.sleep(300);
        for (int i = 0; i < 300 && !session.isIdle(); i++) {
            Thread.sleep(100);
        }
    }

    /** Waits (up to ten seconds) for the rule dialog to show what is asked: it works on threads of its own. */
    private static void until(java.util.function.BooleanSupplier shown) throws Exception
    {
        idle();
        for (int i = 0; i < 100 && !shown.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
    }

    /** The first component of the kind in the container, or the first button with the text. */
    private static <T extends Component> T find(Container c, Class<T> kind, String text)
    {
        for (Component child : c.getComponents()) {
            T found = kind.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText())) ? kind.cast(child)
                      : child instanceof Container ? find((Container) child, kind, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aPreciseLineRevisedInAWindowClosedUnsavedShowsItsRevisionAsSaved() throws Exception
    {
        // the axle's line takes the new revision B as a precise line's Revise substitutes it; the window closed unsaved, reopened: A
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision cart = items.create("PB-CART", "A", "Item", "Cart", "", null).getLatestItemRevision();
        IMANComponentItemRevision a = items.create("PB-AXLE", "A", "Item", "Axle", "", null).getLatestItemRevision();
        IMANComponentBOMWindowType windows = (IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow");
        IMANComponentBOMWindow window = windows.create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine axle = window.setWindowTopLine(null, cart, null, null).add((IMANComponentItem) null, a, null, false);
        window.save();
        axle.substitute(axle.getItem(), a.saveAs("B", "Axle", "", false, null), null);
        assertTrue(window.isModified());
        window.close();
        window = windows.create((IMANComponentRevisionRule) null);
        assertEquals(a, ((IMANComponentBOMLine) window.setWindowTopLine(null, cart, null, null).getChildren()[0].getComponent()).getItemRevision());
        window.close();
    }

    @Test
    public void aStructureToggledPreciseKeepsItsRevisionWhenAChildsItemIsRevised() throws Exception
    {
        // Edit > Toggle precise on the open cart, then File > Revise of the axle from the Explorer: the cart's line keeps A
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision cart = items.create("TP-CART", "A", "Item", "Cart", "", null).getLatestItemRevision();
        IMANComponentItemRevision a = items.create("TP-AXLE", "A", "Item", "Axle", "", null).getLatestItemRevision();
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine top = window.setWindowTopLine(null, cart, null, null);
        IMANComponentBOMLine axle = top.add((IMANComponentItem) null, a, null, false);
        window.save();
        new TogglePreciseOperation(top).executeOperation();
        window.newIrfWhereConfiguredNotPse(a.saveAs("B", "Axle", "", false, null));
        axle.clearCache();
        assertEquals(a, axle.getItemRevision());
        window.close();
    }

    @Test
    public void createARevisionRuleWithItsEntryLines() throws Exception
    {
        // Tools > Rev rule > Create rev rule, Create on the rule selected: a new rule from it (its working
        // entry), two working entries appended, the first removed, OK
        CreateRevRuleDialog dialog = new CreateRevRuleDialog(app, RevisionRuleManager.instance(app).getDefault(), true);
        int[] listed = {1, 1, 1, 2, 2, 2, 3, 3, 2};   // the entries listed before each step: one more an Append, one less the Remove
        Runnable[] steps = {
                () -> find(dialog, JTextField.class, null).setText("Mine"),
                () -> find(dialog, AbstractButton.class, "Current user").doClick(),
                () -> find(dialog, AbstractButton.class, "Append").doClick(),
                () -> find(dialog, AbstractButton.class, "Current user").doClick(),
                () -> find(dialog, AbstractButton.class, "Current group").doClick(),
                () -> find(dialog, AbstractButton.class, "Append").doClick(),
                () -> find(dialog, JList.class, null).setSelectedIndex(0),
                () -> find(dialog, AbstractButton.class, "Remove").doClick(),
                () -> find(dialog, AbstractButton.class, "OK").doClick() };
        for (int i = 0; i < steps.length; i++) {
            int n = listed[i];
            // the dialog loads and changes the rule's entries on threads of its own, then lists them again
            PSETestSupport.when(() -> find(dialog, ModifyRulePanel.class, null).isEnabled() && find(dialog, JList.class, null).getModel().getSize() == n);
            SwingUtilities.invokeAndWait(steps[i]);
        }
        idle();
        IMANComponentRevisionRule mine = null;
        for (IMANComponentRevisionRule r : RevisionRuleManager.instance(app).listRules(null)) {
            mine = r.toString().equals("Mine") ? r : mine;
        }
        assertNotNull("the rules offered hold the new one", mine);
        RevisionRuleEntry[] entries = mine.getEntries();
        assertEquals(2, entries.length);
        assertEquals(RevisionRuleEntry.WORKINGENTRY, entries[1].getType());
        assertEquals("true", entries[1].getIMANComponent().getProperty("current_group"));
    }

    @Test
    public void aRuleTheCreateDialogMadeAndNeverSavedIsNotListed() throws Exception
    {
        // Tools > Rev rule > Create rev rule on the default rule (a copy made on opening), Clear (a blank rule), a name, OK
        IMANComponentRevisionRule from = RevisionRuleManager.instance(app).getDefault();
        CreateRevRuleDialog dialog = new CreateRevRuleDialog(app, from, true);
        PSETestSupport.when(() -> find(dialog, ModifyRulePanel.class, null).isEnabled() && find(dialog, AbstractButton.class, "Clear").isEnabled());
        SwingUtilities.invokeAndWait(() -> find(dialog, AbstractButton.class, "Clear").doClick());
        // the panel loads the blank rule's (no) entries on a thread of its own
        PSETestSupport.when(() -> find(dialog, ModifyRulePanel.class, null).isEnabled() && find(dialog, JList.class, null).getModel().getSize() == 0);
        SwingUtilities.invokeAndWait(() -> {
            JTextField name = find(dialog, JTextField.class, null);
            name.setText("CT-cleared");
            for (java.awt.event.KeyListener typed : name.getKeyListeners()) {           // a name typed enables OK
                typed.keyReleased(new KeyEvent(name, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_D, 'd'));
            }
        });
        SwingUtilities.invokeAndWait(() -> find(dialog, AbstractButton.class, "OK").doClick());
        idle();
        List<String> listed = new ArrayList<String>();
        for (IMANComponent r : TcBOMService.listRevisionRules(session).getReturnedObjects()) {
            listed.add(r.toString());
        }
        assertTrue(listed.toString(), listed.contains("CT-cleared"));
        assertEquals("rules made and never saved are listed", 1, Collections.frequency(listed, from.toString()));
        assertFalse(listed.contains(""));
    }

    @Test
    public void setTheUnitOfTheWindowsRule() throws Exception
    {
        // Tools > Rev rule > Set misc fields, unit 3, OK: the window is configured by a copy of its rule with that unit
        root(null);
        SetMiscFieldsDialog dialog = new SetMiscFieldsDialog(app, app.getCurrentConfigurable());
        // the dialog reads the rule's entries on a thread of its own, its date button shown once its fields are filled
        PSETestSupport.when(() -> find(dialog, com.velnerix.util.DateButton.class, null).isVisible());
        SwingUtilities.invokeAndWait(() -> find(dialog, iTextField.class, null).setText("3"));
        SwingUtilities.invokeAndWait(() -> find(dialog, AbstractButton.class, "OK").doClick());
        idle();
        IMANComponentBOMWindow window = app.getBOMPanel().getTreeTable().getRoot().window();
        window.clearCache();
        IMANComponentRevisionRule rule = (IMANComponentRevisionRule) window.getRelatedComponent("revision_rule");
        assertEquals(3, rule.getIntProperty("rule_unit"));
        assertNotEquals(RevisionRuleManager.instance(app).getSavedRule(rule), rule);
    }

    @Test
    public void addAndPasteLinesAndRefuseACycle() throws Exception
    {
        // Edit > Add offers the find number after the parent's lines' and sets it on the line added;
        // Edit > Copy on a line, Edit > Paste on its parent: the parent holds a second line of the copied revision;
        // the parent pasted under its own line is refused and the structure stays as it was
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine w = window.setWindowTopLine(null, wheel, null, null);
        assertEquals("10", w.getNewSequenceNumber(null));
        IMANComponentBOMLine f = w.add((IMANComponentItem) null, frame, null, false);
        f.getIMANProperty("bl_sequence_no").setStringValue("10");
        assertEquals("20", w.getNewSequenceNumber(null));
        new PasteOperation(app, w, f, null).executeOperation();
        w.clearCache();
        assertEquals(2, w.getChildren().length);
        assertEquals(frame, ((IMANComponentBOMLine) w.getChildren()[1].getComponent()).getItemRevision());
        try {
            new PasteOperation(app, f, w, null).executeOperation();
            fail("a revision holding the line's own is refused under it");
        } catch (IMANException expected) {
            assertEquals("a structure cannot hold itself: the revision added holds the line's own", expected.getMessage());
        }
        f.clearCache();
        assertEquals(0, f.getChildren().length);
        window.close();
    }

    @Test
    public void aLinesLoadStateStaysReadOnlyAndNoNumberIsRefused() throws Exception
    {
        // the tree table edits a cell whose property is enabled: not a line's load state, which the server works out,
        // but its quantity; a load state set to no number is refused in words, the line reads on and its window saves
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine w = window.setWindowTopLine(null, wheel, null, null);
        IMANComponentBOMLine f = w.add((IMANComponentItem) null, frame, null, false);
        assertFalse(f.getIMANProperty("bl_load_state").isEnabled());
        assertTrue(f.getIMANProperty("bl_quantity").isEnabled());
        try {
            f.setProperty("bl_load_state", "");
            fail("the load state took no number");
        } catch (IMANException expected) {
            assertEquals("Load state takes a number: \"\" is none", expected.getMessage());
        }
        f.clearCache();
        assertEquals(frame, f.getItemRevision());
        window.save();
        window.close();
    }

    @Test
    public void cutALineAndPasteItUnderAnother() throws Exception
    {
        // Edit > Cut on a line, Edit > Paste on a sibling: the line moves under the sibling
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision seat = items.create("SEAT", "Seat", "", "A", "Seat", null).getLatestItemRevision();
        IMANComponentBOMLine b = window.setWindowTopLine(null, bike, null, null);
        IMANComponentBOMLine s = b.add((IMANComponentItem) null, seat, null, false);
        IMANComponentBOMLine f = b.add((IMANComponentItem) null, frame, null, false);
        s.cut();
        new PasteOperation(app, f, s, null).executeOperation();
        f.clearCache();
        assertEquals(seat, ((IMANComponentBOMLine) f.getChildren()[0].getComponent()).getItemRevision());
        window.close();
    }

    @Test
    public void aTreeShowingTheRevisionTakesASecondLineOfAPartOnRefresh() throws Exception
    {
        // the explorer's tree shows a revision's structure lines; a second wheel line and a frame line
        // saved, the revision's node refreshed (as View > Refresh does) holds one node a line, in order;
        // the second wheel line cut, the same
        IMANComponentItemRevision cart = ((IMANComponentItemType) session.getTypeComponent("Item")).create("CART", "Cart", "", "A", "Cart", null).getLatestItemRevision();
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine top = window.setWindowTopLine(null, cart, null, null);
        top.add((IMANComponentItem) null, wheel, null, false);
        window.save();
        IMANTree tree = new IMANTree(session);
        AIFTreeNode node = tree.setRoot(cart);
        SwingUtilities.invokeAndWait(() -> { });     // the nodes are put in on the event thread
        IMANComponentBOMLine second = top.add((IMANComponentItem) null, wheel, null, false);
        top.add((IMANComponentItem) null, frame, null, false);
        for (int edit = 0; edit < 2; edit++) {
            if (edit == 1) {
                second.cut();               // the second wheel line cut: its node goes
            }
            window.save();
            cart.clearCache();
            tree.refreshNode(node, false);
            AIFComponentContext[] lines = cart.getChildren();
            assertEquals(lines.length, node.getChildCount());
            for (int i = 0; i < lines.length; i++) {
                assertEquals(lines[i], ((AIFTreeNode) node.getChildAt(i)).getUserObject());
            }
        }
        window.close();
    }

    /** Presses the action off the event thread, as its menu item does, and returns the window it brings up. */
    private static java.awt.Window press(String action) throws Exception
    {
        new Thread(() -> app.performAction(action)).start();
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (w.isShowing() && w instanceof javax.swing.JDialog) {
                    idle();
                    return w;
                }
            }
        }
        return null;
    }

    @Test
    public void setTheUnitEffectivityOfTheTopRevisionsStatus() throws Exception
    {
        // Tools > Effectivity > Reveff on the top line: refused while its revision has no status; once released,
        // start unit 5 with OK is the status's effectivity
        assertEquals(bike, root(null).getItemRevision());
        SwingUtilities.invokeAndWait(() -> app.getBOMPanel().getTreeTable().setRowSelectionInterval(0, 0));
        java.awt.Window refused = press("reveffAction");
        assertTrue(refused instanceof com.velnerix.util.MessageBox);
        SwingUtilities.invokeAndWait(refused::dispose);
        session.getEXPRService().setStatus(bike, "Released");
        bike.clearCache();
        java.awt.Window dialog = press("reveffAction");
        assertTrue(dialog instanceof com.velnerix.iman.pse.dialogs.RevisionEffectivityDialog);
        SwingUtilities.invokeAndWait(() -> find(dialog, iTextField.class, null).setText("5"));
        SwingUtilities.invokeAndWait(() -> find(dialog, AbstractButton.class, "Ok").doClick());
        idle();
        assertFalse(dialog.isShowing());
        com.velnerix.iman.kernel.IMANComponent status = bike.getRelatedComponents("release_status_list")[0];
        status.clearCache();
        assertEquals(5, status.getIntProperty("start_serial_number"));
    }

    @Test
    public void setTheOverrideFolderOfTheWindowsRule() throws Exception
    {
        // a rule with an empty override entry configures the window; Tools > Rev rule > Set override,
        // the Home folder found by name and chosen: the window is configured by a copy overridden by it
        root(null);
        IMANComponentRevisionRule rule = RevisionRuleManager.instance(app).getDefault().copy("Overridable");
        rule.addEntry(rule.createEntry(2));
        app.getBOMPanel().setRevisionRule(rule);
        SetOverrideDialog dialog = new SetOverrideDialog(app, app.getCurrentConfigurable());
        // the dialog reads the rule's entries on a thread of its own, its OK enabled once the override entry is found
        PSETestSupport.when(() -> find(dialog, AbstractButton.class, "OK").isEnabled());
        OpenByNamePanel find = find(dialog, OpenByNamePanel.class, null);
        SwingUtilities.invokeAndWait(() -> find.setSearch("Home"));
        find.executeQuery();
        idle();
        IMANTable found = find(find, IMANTable.class, null);
        SwingUtilities.invokeAndWait(() -> {
            found.setRowSelectionInterval(0, 0);
            found.dispatchEvent(new MouseEvent(found, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 2, false));
        });
        idle();
        IMANComponentBOMWindow window = app.getBOMPanel().getTreeTable().getRoot().window();
        window.clearCache();
        IMANComponentRevisionRule overridden = (IMANComponentRevisionRule) window.getRelatedComponent("revision_rule");
        assertEquals("Home", overridden.getEntries()[overridden.getEntries().length - 1].getIMANComponent().getRelatedComponent("folder").toString());
    }

    @Test
    public void anEntryWithAStatusEditedAndReplacedKeepsItsStatus() throws Exception
    {
        // a rule ending in a status entry of any status and one of a status type configures the window; Tools > Rev rule >
        // Modify rev rule, Edit on the first (Any ticked), Edit on the second (its status shown), Replace, Save: the saved
        // entry keeps the status
        root(null);
        IMANComponent frozen = ((com.velnerix.iman.kernel.IMANComponentStatusTypeType) session.getTypeComponent("TaskType")).create("BE-Frozen");
        IMANComponentRevisionRule rule = RevisionRuleManager.instance(app).getDefault().copy("Frozen only");
        rule.addEntry(rule.createEntry(1));
        RevisionRuleEntry status = rule.createEntry(1);
        status.getIMANComponent().setReferenceProperty("status_type", frozen);
        rule.addEntry(status);
        app.getBOMPanel().setRevisionRule(rule);
        ModifyRevRuleDialog dialog = new ModifyRevRuleDialog(app, app.getCurrentConfigurable());
        JList<?> list = find(dialog, JList.class, null);
        until(list::isEnabled);
        int last = list.getModel().getSize() - 1;
        for (int i : new int[] { last - 1, last }) {
            SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(i));
            SwingUtilities.invokeAndWait(() -> find(dialog, AbstractButton.class, "Edit").doClick());
            idle();
        }
        until(() -> find(dialog, AbstractButton.class, "Replace").isEnabled());
        SwingUtilities.invokeAndWait(() -> find(dialog, AbstractButton.class, "Replace").doClick());
        idle();
        SwingUtilities.invokeAndWait(() -> find(dialog, AbstractButton.class, "Save").doClick());
        idle();
        RevisionRuleEntry[] entries = RevisionRuleManager.instance(app).getSavedRule(app.getBOMPanel().getRevisionRule()).getEntries();
        assertEquals(frozen, entries[entries.length - 1].getIMANComponent().getReferenceProperty("status_type"));
        SwingUtilities.invokeAndWait(dialog::dispose);
    }

    @Test
    public void groupTwoEntriesOfTheWindowsRuleKeptWhenSavedThenUngroupThem() throws Exception
    {
        // Tools > Rev rule > Modify rev rule: two working entries appended, both selected, Group entries,
        // Ok (an equal precedence group), Save; opened again the two show as one group, which Ungroup takes apart
        root(null);
        ModifyRevRuleDialog dialog = new ModifyRevRuleDialog(app, app.getCurrentConfigurable());
        JList<?> list = find(dialog, JList.class, null);
        until(list::isEnabled);
        int n = list.getModel().getSize() + 2;
        for (String button : new String[] { "Current user", "Append", "Current user", "Current group", "Append" }) {
            int before = list.getModel().getSize();
            SwingUtilities.invokeAndWait(() -> find(dialog, AbstractButton.class, button).doClick());
            until(() -> !button.equals("Append") || list.getModel().getSize() > before);
        }
        SwingUtilities.invokeAndWait(() -> list.setSelectionInterval(n - 2, n - 1));
        SwingUtilities.invokeLater(() -> find(dialog, AbstractButton.class, "Group entries").doClick());   // asks the group's kind, modal
        java.awt.Window[] kind = new java.awt.Window[1];
        until(() -> java.util.Arrays.stream(java.awt.Window.getWindows()).anyMatch(w -> (kind[0] = w) instanceof GroupItemTypeDialog && w.isShowing()));
        SwingUtilities.invokeAndWait(((GroupItemTypeDialog) kind[0]).okBtn::doClick);
        until(() -> String.valueOf(list.getModel().getElementAt(n - 2)).startsWith("[ "));
        assertTrue(find(dialog, AbstractButton.class, "Ungroup").isEnabled());
        SwingUtilities.invokeAndWait(() -> find(dialog, AbstractButton.class, "Save").doClick());
        idle();
        RevisionRuleEntry[] entries = RevisionRuleManager.instance(app).getSavedRule(app.getBOMPanel().getRevisionRule()).getEntries();
        assertEquals(RevisionRuleEntry.GROUPENTRY, entries[entries.length - 1].getType());
        assertEquals(2, entries[entries.length - 1].getEntries().length);

        ModifyRevRuleDialog again = new ModifyRevRuleDialog(app, app.getCurrentConfigurable());
        JList<?> shown = find(again, JList.class, null);
        until(shown::isEnabled);
        assertEquals(n, shown.getModel().getSize());
        assertEquals("[ Working( current user ) ,", String.valueOf(shown.getModel().getElementAt(n - 2)));
        assertEquals("Working( current group ) ]", String.valueOf(shown.getModel().getElementAt(n - 1)));
        SwingUtilities.invokeAndWait(() -> shown.setSelectionInterval(n - 2, n - 1));
        SwingUtilities.invokeAndWait(() -> find(again, AbstractButton.class, "Ungroup").doClick());
        until(() -> !String.valueOf(shown.getModel().getElementAt(n - 2)).startsWith("[ "));
        assertEquals("Working( current user )", String.valueOf(shown.getModel().getElementAt(n - 2)));
        assertEquals("Working( current group )", String.valueOf(shown.getModel().getElementAt(n - 1)));
    }
}

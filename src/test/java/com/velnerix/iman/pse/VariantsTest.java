package com.velnerix.iman.pse;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.BOMVariantOption;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.commands.revise.ReviseDialog;
import com.velnerix.iman.commands.revise.ReviseOperation;
import com.velnerix.iman.commands.revise.RevisePanel;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.CMVariantChangeDetails;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBomChange;
import com.velnerix.iman.kernel.IMANComponentBomChangeType;
import com.velnerix.iman.kernel.IMANComponentEngineeringChange;
import com.velnerix.iman.kernel.IMANComponentEngineeringChangeType;
import com.velnerix.iman.kernel.IMANComponentVariantOption;
import com.velnerix.iman.kernel.IMANComponentVariantOptionRevision;
import com.velnerix.iman.kernel.IMANComponentVariantRule;
import com.velnerix.iman.kernel.IMANComponentVariantRuleType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.ItemRevVariantData;
import com.velnerix.iman.kernel.VariantClause;
import com.velnerix.iman.kernel.VariantCondition;
import com.velnerix.iman.kernel.tcservices.TcVariantService;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.ecmanagement.ECPSEExpansionRule;
import com.velnerix.iman.pse.actions.VariantItemUpdateAction;
import com.velnerix.iman.pse.common.BOMPanel;
import com.velnerix.iman.pse.operations.SaveBOMOperation;
import com.velnerix.iman.pse.variants.VariantRuleDialog;
import com.velnerix.iman.pse.variants.VariantRuleLoadDialog;
import com.velnerix.iman.pse.variants.sosvi.viupdate.VariantItemSelectAndUpdatePanel;
import com.velnerix.iman.pse.variants.sosvi.viupdate.VariantItemUpdateDialog;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JList;

import com.velnerix.iman.kernel.icctstubs.BooleanHolder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The structure editor's variants, as its variant tab, variant condition dialog and variant rule
 * dialog run them: an option with its values defined on the top line's revision (a name already
 * used refused), a condition on a child line, and a variant rule whose value leaves the line out of
 * the window or keeps it (a value the option does not allow refused). Against the server stand-in
 * started in-process.
 */
public class VariantsTest
{
    private static PSEApplication app;
    private static AIFDesktop desktop;
    private static AIFPortal portal;
    private static IMANSession session;
    private static IMANComponentItemRevision car;
    private static IMANComponentBOMLine top, engine;

    @BeforeClass
    public static void start() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        portal = new AIFPortal(false);
        session = StandIn.login(portal, "com.velnerix.iman.pse.PSEApplication");
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        car = items.create("VCAR", "Car", "", "A", "Car", null).getLatestItemRevision();
        IMANComponentItemRevision eng = items.create("VENG", "Engine", "", "A", "Engine", null).getLatestItemRevision();
        IMANComponentItemRevision wheel = items.create("VWHL", "Wheel", "", "A", "Wheel", null).getLatestItemRevision();
        desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication("com.velnerix.iman.pse.PSEApplication", car);
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof PSEApplication); i++) {
            Thread.sleep(100);
        }
        app = (PSEApplication) desktop.getCurrentApplication();
        for (int i = 0; i < 300 && top == null; i++) {
            top = app.getBOMPanel().getTreeTable().getRoot();
            Thread.sleep(100);
        }
        engine = top.add((IMANComponentItem) null, eng, null, false);
        top.add((IMANComponentItem) null, wheel, null, false);
        new SaveBOMOperation(app).executeOperation();   // nothing unsaved asks when the desktop closes
    }

    @AfterClass
    public static void closeDesktop() throws Exception
    {
        PSETestSupport.close(portal, desktop);
        session.logout();
    }

    /** The number of lines right below the top line, read again from the window. */
    private static int shown() throws Exception
    {
        top.clearCache();
        return top.getChildren().length;
    }

    @Test
    public void defineAnOptionSetAConditionAndApplyAVariantRule() throws Exception
    {
        IMANComponentBOMWindow window = top.window();
        // the variant tab: an option of the car with two values, saved
        ItemRevVariantData data = ItemRevVariantData.create(car, window);
        BOMVariantOption fuel = BOMVariantOption.create(data, "fuel", "fuel kind");
        fuel.addValue("petrol");
        fuel.addValue("diesel");
        data.commitEdits();
        try {
            BOMVariantOption.create(data, "fuel", "again");
            fail("a second option named fuel is refused");
        } catch (IMANException expected) {
        }

        // the condition dialog: the engine line is used with diesel only
        VariantCondition condition = VariantCondition.create(window);
        condition.setVariantDataContext(data);
        condition.appendClause(new VariantClause(10, fuel, 5, "diesel"));
        assertEquals("VCAR:fuel = diesel", condition.asText()[0]);
        IMANComponent expression = condition.toCondition();
        engine.setReferenceProperty("bl_condition_tag", expression);
        assertTrue("the condition is a change the window holds unsaved", window.isModified());

        // the variant rule dialog works on a copy of the window's rule and applies it
        IMANComponentVariantRule rule = window.askVariantRule().copy();
        rule.setOptionValue(fuel.askOptionComponent(), "petrol");
        rule.apply(window);
        assertEquals("petrol leaves the engine out", 1, shown());
        // View > Show unconfigured items, unchecked while the engine is left out, shows it, and hides it again
        JCheckBoxMenuItem toggle = (JCheckBoxMenuItem) app.getMenuItem("showUnconfiguredItemsAction");
        assertFalse(toggle.getState());
        app.performAction("showUnconfiguredItemsAction");
        for (int i = 0; i < 300 && shown() == 1; i++) {
            Thread.sleep(100);
        }
        assertEquals(2, shown());
        assertTrue(toggle.getState());
        app.performAction("showUnconfiguredItemsAction");
        for (int i = 0; i < 300 && shown() == 2; i++) {
            Thread.sleep(100);
        }
        assertEquals(1, shown());
        rule.setOptionValue(fuel.askOptionComponent(), "diesel");
        rule.apply(window);
        assertEquals("diesel takes it in again", 2, shown());
        try {
            rule.setOptionValue(fuel.askOptionComponent(), "lpg");
            fail("a value the option does not allow is refused");
        } catch (IMANException expected) {
        }

        // saved, the condition stays with the structure: a window opened on it again finds it on the engine's line
        window.save();
        IMANComponentBOMLine again = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow"))
            .create((IMANComponentRevisionRule) null).setWindowTopLine(null, car, null, null);
        assertEquals(expression, ((IMANComponentBOMLine) again.getChildren()[0].getComponent()).getReferenceProperty("bl_condition_tag"));
        assertEquals("the Condition column shows its text", "VCAR:fuel = diesel", engine.getProperty("bl_condition_tag"));
    }

    /**
     * Update VI: a variant item made from the line of a generic revision, the generic saved as a
     * new revision; from the new revision's line the wizard finds the variant item of the old one,
     * and its revise dialog's operation makes the variant item's next revision, onto the new one.
     */
    @Test
    public void updateAVariantItemOntoTheNewGenericRevision() throws Exception
    {
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentBOMWindowType windows = (IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow");
        IMANComponentItemRevision busA = items.create("VBUS", "A", "Item", "Bus", "", null).getLatestItemRevision();
        IMANComponentItemRevision vi = windows.create((IMANComponentRevisionRule) null).setWindowTopLine(null, busA, null, null)
            .createVi(false, "VBUS1", "Bus one", "", "A");
        IMANComponentItemRevision busB = busA.saveAs(null);
        assertEquals("B", busB.getProperty("item_revision_id"));
        IMANComponentBOMLine line = windows.create((IMANComponentRevisionRule) null).setWindowTopLine(null, busB, null, null);
        assertTrue(new VariantItemUpdateAction(app, "updateViAction").validateItemRevForUpdate(line));

        VariantItemUpdateDialog dialog = new VariantItemUpdateDialog(desktop, app, line);
        while (!session.isIdle() || dialog.getDialogPanel().getVariantItemSelectUpdatePanel() == null) {
            Thread.sleep(100);                                    // the steps load in a queued operation
        }
        VariantItemSelectAndUpdatePanel step = dialog.getDialogPanel().getVariantItemSelectUpdatePanel();
        assertTrue(step.loadVariantItemRevisions(busA));
        assertEquals(vi.getItem(), ((JComboBox<?>) step.viComboBox).getItemAt(0));
        dialog.setSelectedVIRevisionForUpdate(vi);                // Update, as its button does
        ReviseDialog revise = new ReviseDialog(dialog);
        while (!session.isIdle() || revise.dialogPanel == null || ((RevisePanel) revise.dialogPanel).itemInfoPanel == null) {
            Thread.sleep(100);
        }
        revise.dispose();
        ReviseOperation operation = new ReviseOperation(revise);
        operation.executeOperation();
        IMANComponentItemRevision updated = (IMANComponentItemRevision) operation.getNewComponent();
        assertEquals("B", updated.getProperty("item_revision_id"));
        assertEquals(vi.getItem(), updated.getItem());
        assertSame(busB, TcVariantService.getGenericRevComponent(session, updated).getReturnedObjects()[0]);
        dialog.dispose();
    }

    @Test
    public void nrAVariantItemOfALineOfNoRevisionIsRefusedInWords() throws Exception
    {
        // under Latest Released the van, never released, shows no revision: no variant item is made of it
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision fleet = items.create("NR2-FLEET", "A", "Item", "Fleet", "", null).getLatestItemRevision();
        IMANComponentItemRevision van = items.create("NR2-VAN", "A", "Item", "Van", "", null).getLatestItemRevision();
        IMANComponentRevisionRule released = null;
        for (IMANComponentRevisionRule r : IMANComponentRevisionRule.listAllRules(session)) {
            released = "Latest Released".equals(r.toString()) ? r : released;
        }
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        window.setWindowTopLine(null, fleet, null, null).add((IMANComponentItem) null, van, null, false);
        window.save();
        session.getEXPRService().setStatus(fleet, "Released");
        window.setRevisionRule(released);
        IMANComponentBOMLine line = (IMANComponentBOMLine) window.getTopBOMLine().getChildren()[0].getComponent();
        try {
            line.createVi(false, "NR2-VAN1", "Van one", "", "A");
            fail("a variant item made of a line of no revision");
        } catch (IMANException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("NR2-VAN-Van shows no revision"));
        }
        window.close();
    }

    @Test
    public void nrAChangesSaveOfAWindowWithALineOfNoRevisionRecordsIt() throws Exception
    {
        // under Latest Released the tow bar, never released, shows no revision: the change's save of the van's window records it as an add
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision van = items.create("NR2-EVAN", "A", "Item", "Van", "", null).getLatestItemRevision();
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        window.setWindowTopLine(null, van, null, null).add((IMANComponentItem) null, items.create("NR2-BAR", "A", "Item", "Tow bar", "", null).getLatestItemRevision(), null, false);
        window.save();
        session.getEXPRService().setStatus(van, "Released");
        for (IMANComponentRevisionRule r : IMANComponentRevisionRule.listAllRules(session)) {
            if ("Latest Released".equals(r.toString())) {
                window.setRevisionRule(r);
            }
        }
        IMANComponentEngineeringChange ec = ((IMANComponentEngineeringChangeType) session.getTypeComponent("EngineeringChange"))
            .create("NR2-EC", "A", "Tow bars", "Change", "");
        ec.attachRelatedItems("affected_rev_list", new IMANComponent[] { van });
        ec.saveBomChanges(window, null);
        assertEquals(1, ec.getBomAdds((IMANComponentBOMViewRevision) window.getTopBOMLine().getReferenceProperty("bl_bomview_rev")).length);
        window.close();
    }

    /**
     * The condition dialog's full option list (no item typed) reads the window's options through
     * their revisions and shows each by its item id and name; the variant rule dialog's Save as
     * keeps the rule's values on the revision, where Load lists it, shows its values and loads
     * them into another rule, which then is the saved one, unmodified.
     */
    @Test
    public void listTheOptionsInTheWindowAndSaveAndLoadAVariantRule() throws Exception
    {
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentBOMWindowType windows = (IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow");
        IMANComponentItemRevision truck = items.create("VTRK", "A", "Item", "Truck", "", null).getLatestItemRevision();
        IMANComponentBOMWindow window = windows.create((IMANComponentRevisionRule) null).setWindowTopLine(null, truck, null, null).window();
        ItemRevVariantData data = ItemRevVariantData.create(truck, window);
        BOMVariantOption seats = BOMVariantOption.create(data, "seats", "seat count");
        seats.addValue("2");
        seats.addValue("5");
        data.commitEdits();
        IMANComponentVariantOptionRevision[] revisions = ItemRevVariantData.create(truck, window).listOptionRevisionsInWindow();
        assertEquals(1, revisions.length);
        IMANComponentVariantOption option = (IMANComponentVariantOption) revisions[0].getRelatedComponent("parent_variant");
        assertEquals(seats.askOptionComponent(), option);
        assertEquals("VTRK:seats", option.getStringProperty("extended_name"));

        IMANComponentVariantRule rule = window.askVariantRule().copy();
        rule.setOptionValue(option, "5");
        rule.saveNewRule("five", "five seats", null, truck, "IMAN_reference");
        IMANComponentVariantRuleType rules = (IMANComponentVariantRuleType) rule.getTypeComponent();
        IMANComponent[] saved = rules.listVRules(truck);
        assertEquals(1, saved.length);
        assertEquals("five", saved[0].getProperty("object_name"));
        assertArrayEquals(new String[] { "5" }, rules.askVRuleText(saved[0], window).values);

        IMANComponentVariantRule loaded = window.askVariantRule().copy();
        loaded.applyFullVRule(saved[0]);
        assertEquals("5", loaded.askOptionValue(option).value);
        BooleanHolder modified = new BooleanHolder();
        assertEquals(saved[0], loaded.askVRule(modified));
        assertFalse(modified.value);
        loaded.setOptionValue(option, "2");
        loaded.askVRule(modified);
        assertTrue("a value changed since the load", modified.value);
    }

    /**
     * Configure variant on a saved rule that leaves every line out: loaded and applied, the window
     * shows the top line alone, Add proposes the find number after the hidden lines' own, its rule
     * is the saved one unmodified (what the window's header names), and Configure variant opens
     * again on the top line, titled with the rule's name.
     */
    @Test
    public void applyASavedRuleThatHidesAllLinesAndConfigureAgain() throws Exception
    {
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision trike = items.create("VTRI", "A", "Item", "Trike", "", null).getLatestItemRevision();
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow"))
            .create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine trikeTop = window.setWindowTopLine(null, trike, null, null);
        ItemRevVariantData data = ItemRevVariantData.create(trike, window);
        BOMVariantOption colour = BOMVariantOption.create(data, "colour", "frame colour");
        colour.addValue("blue");
        colour.addValue("red");
        data.commitEdits();
        for (String id : new String[] { "VSAD", "VBEL" }) {
            VariantCondition condition = VariantCondition.create(window);
            condition.setVariantDataContext(data);
            condition.appendClause(new VariantClause(10, colour, 5, "red"));
            IMANComponentBOMLine line = trikeTop.add((IMANComponentItem) null, items.create(id, "A", "Item", id, "", null).getLatestItemRevision(), null, false);
            line.setReferenceProperty("bl_condition_tag", condition.toCondition());
            line.getIMANProperty("bl_sequence_no").setStringValue(id.equals("VSAD") ? "10" : "20");
        }
        window.save();
        IMANComponentVariantRule rule = window.askVariantRule().copy();
        rule.setOptionValue(colour.askOptionComponent(), "blue");
        rule.saveNewRule("blue trike", "", null, trike, "IMAN_reference");
        IMANComponent saved = ((IMANComponentVariantRuleType) rule.getTypeComponent()).listVRules(trike)[0];

        IMANComponentVariantRule loaded = window.askVariantRule().copy();
        loaded.applyFullVRule(saved);
        loaded.apply(window);
        trikeTop.clearCache();
        assertEquals("blue leaves both lines out", 0, trikeTop.getChildren().length);
        assertEquals("Add's find number follows the lines the rule hides", "30", trikeTop.getNewSequenceNumber(null));
        BooleanHolder modified = new BooleanHolder();
        assertEquals(saved, window.askVariantRule().askVRule(modified));
        assertFalse(modified.value);
        VariantRuleDialog dialog = new VariantRuleDialog(desktop, app, trikeTop);
        assertTrue(dialog.getTitle(), dialog.getTitle().endsWith(" - blue trike"));
        dialog.dispose();
        // saved while the rule hides them, the lines keep their conditions with the structure
        window.save();
        IMANComponentBOMLine again = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow"))
            .create((IMANComponentRevisionRule) null).setWindowTopLine(null, trike, null, null);
        for (AIFComponentContext line : again.getChildren()) {
            assertNotNull(line.toString(), ((IMANComponentBOMLine) line.getComponent()).getReferenceProperty("bl_condition_tag"));
        }
    }

    /**
     * Opened with a saved rule that leaves every line out, as the explorer hands the revision and
     * the rule to the structure editor: the window shows the top line alone under the rule, which the
     * header names; a rule applied since that shows a line brings it into the tree again, shown.
     */
    @Test
    public void openWithASavedRuleThatHidesAllLinesThenShowALineAgain() throws Exception
    {
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision wheel = items.create("VPRT", "A", "Item", "Wheel", "", null).getLatestItemRevision();
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow"))
            .create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine wheelTop = window.setWindowTopLine(null, wheel, null, null);
        ItemRevVariantData data = ItemRevVariantData.create(wheel, window);
        BOMVariantOption color = BOMVariantOption.create(data, "color", "");
        color.addValue("blue");
        color.addValue("red");
        BOMVariantOption size = BOMVariantOption.create(data, "size", "");
        size.addValue("small");
        size.addValue("large");
        data.commitEdits();
        String[][] lines = { { "VSEA", "red" }, { "VBLL", "large" } };
        for (String[] line : lines) {
            VariantCondition condition = VariantCondition.create(window);
            condition.setVariantDataContext(data);
            condition.appendClause(new VariantClause(10, line[1].equals("red") ? color : size, 5, line[1]));
            wheelTop.add((IMANComponentItem) null, items.create(line[0], "A", "Item", line[0], "", null).getLatestItemRevision(), null, false)
                .setReferenceProperty("bl_condition_tag", condition.toCondition());
        }
        window.save();
        IMANComponentVariantRule rule = window.askVariantRule().copy();
        rule.setOptionValue(color.askOptionComponent(), "blue");
        rule.setOptionValue(size.askOptionComponent(), "small");
        rule.saveNewRule("blue small", "", null, wheel, "IMAN_reference");
        IMANComponent saved = ((IMANComponentVariantRuleType) rule.getTypeComponent()).listVRules(wheel)[0];

        app.open(new InterfaceAIFComponent[] { wheel, saved });
        BOMPanel panel = app.getBOMPanel();
        for (int i = 0; i < 300 && (!session.isIdle() || panel.getTreeTable().getRoot() == null); i++) {
            Thread.sleep(100);
        }
        javax.swing.SwingUtilities.invokeAndWait(() -> { });    // the header named as the root is set
        try {
            IMANComponentBOMLine opened = panel.getTreeTable().getRoot();
            assertEquals("blue small", panel.getVariantRuleName());
            assertEquals(1, panel.getTreeTable().getRowCount());

            IMANComponentVariantRule red = opened.window().askVariantRule().copy();
            red.setOptionValue(color.askOptionComponent(), "red");
            red.apply(opened.window());
            PSETestSupport.when(() -> panel.getTreeTable().getRowCount() != 1);
            assertEquals("red shows the seat under the top line", 2, (int) PSETestSupport.read(panel.getTreeTable()::getRowCount));
        } finally {
            app.getAppPanel().closeBOMPanel(panel);
        }
    }

    /**
     * A condition set on a line of a structure an engineering change affects, its BOM changes
     * saved, is a variant change against the problem's occurrence of the same revision: the
     * genealogy tab's variant change history of the line lists it, and its details give the
     * condition before (none) and after, as load-if text; the change viewer lists it under the
     * van's view, as a change on the affected side.
     */
    @Test
    public void aConditionChangedUnderAnEngineeringChangeIsAVariantChange() throws Exception
    {
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentBOMWindowType windows = (IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow");
        IMANComponentItemRevision bolt = items.create("VBLT", "A", "Item", "Bolt", "", null).getLatestItemRevision();
        IMANComponentItemRevision old = items.create("VOLD", "A", "Item", "Old van", "", null).getLatestItemRevision();
        IMANComponentBOMWindow oldWindow = windows.create((IMANComponentRevisionRule) null);
        oldWindow.setWindowTopLine(null, old, null, null).add((IMANComponentItem) null, bolt, null, false);
        oldWindow.save();
        IMANComponentItemRevision van = items.create("VVAN", "A", "Item", "Van", "", null).getLatestItemRevision();
        IMANComponentBOMWindow window = windows.create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine line = window.setWindowTopLine(null, van, null, null).add((IMANComponentItem) null, bolt, null, false);
        ItemRevVariantData data = ItemRevVariantData.create(van, window);
        BOMVariantOption size = BOMVariantOption.create(data, "size", "van size");
        size.addValue("long");
        data.commitEdits();
        VariantCondition condition = VariantCondition.create(window);
        condition.setVariantDataContext(data);
        condition.appendClause(new VariantClause(10, size, 5, "long"));
        line.setReferenceProperty("bl_condition_tag", condition.toCondition());
        window.save();
        IMANComponentEngineeringChange ec = ((IMANComponentEngineeringChangeType) session.getTypeComponent("EngineeringChange"))
            .create("VEC", "A", "Long vans", "Change", "Bolts of long vans");
        ec.attachRelatedItems("affected_rev_list", new IMANComponent[] { van });
        ec.attachRelatedItems("problem_rev_list", new IMANComponent[] { old });
        ec.setProblemOfAffected(van, old);
        ec.saveBomChanges(window, null);

        CMVariantChangeDetails[] history = ((IMANComponentBomChangeType) session.getTypeComponent("BomChange")).getVariantChangeHistoryInfo(line);
        assertEquals(1, history.length);
        IMANComponentBomChange change = history[0].getVariantChangeObject();
        assertEquals(7, change.getChangeType());
        CMVariantChangeDetails details = change.getVariantChangeDetails();
        assertEquals("", details.getVCBeforeValue());
        assertEquals("LOAD IF VVAN:size = long", details.getVCAfterValue());
        assertEquals(old.toString(), details.getProbRevString());

        // the change viewer's structure tab: the van's view as a folder, the variant change among the change's edits of that view, on the affected side
        ECPSEExpansionRule rule = new ECPSEExpansionRule();
        rule.addRule(van.getType(), "view");
        AIFComponentContext[] views = rule.getChildren(van);
        assertEquals("view", views[0].getComponent().toString());
        IMANComponentBOMViewRevision bvr = (IMANComponentBOMViewRevision) van.getRelatedComponents("structure_revisions")[0];
        assertEquals(change, ec.getEdits(bvr, (short) 7).toArray()[0].getComponent());
        assertTrue(change.isAffectedComp());
    }

    private static Component find(Container c, Class<?> kind, String command)
    {
        for (Component child : c.getComponents()) {
            Component found = kind.isInstance(child) && (command == null || command.equals(((AbstractButton) child).getActionCommand())) ? child
                              : child instanceof Container ? find((Container) child, kind, command) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Load's dialog: a rule picked in its list and OK pressed at once, before the rule's values show, is the rule it gives. */
    @Test
    public void theRulePickedInLoadAndOkAtOnceIsTheOneLoaded() throws Exception
    {
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision bike = items.create("VBIK", "A", "Item", "Bike", "", null).getLatestItemRevision();
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow"))
            .create((IMANComponentRevisionRule) null).setWindowTopLine(null, bike, null, null).window();
        ItemRevVariantData data = ItemRevVariantData.create(bike, window);
        BOMVariantOption gears = BOMVariantOption.create(data, "gears", "");
        gears.addValue("3");
        gears.addValue("7");
        data.commitEdits();
        IMANComponentVariantRule rule = window.askVariantRule().copy();
        for (String value : new String[] { "3", "7" }) {
            rule.setOptionValue(gears.askOptionComponent(), value);
            rule.saveNewRule("gears " + value, "", null, bike, "IMAN_reference");
        }

        VariantRuleLoadDialog dialog = new VariantRuleLoadDialog(desktop, rule, bike, window);
        JList<?> list = (JList<?>) find(dialog.getContentPane(), JList.class, null);
        PSETestSupport.when(() -> list.getModel().getSize() == 2);
        PSETestSupport.read(() -> {
            list.setSelectedIndex(1);
            ((AbstractButton) find(dialog.getContentPane(), AbstractButton.class, "ok")).doClick();
            return null;
        });
        assertNotNull("OK gives the rule picked", dialog.getSelectedVarRule());
        assertEquals("gears 7", dialog.getSelectedVarRule().getProperty("object_name"));
    }
}

package com.velnerix.cme.av;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.*;

import org.junit.Test;

/**
 * The assembly view (Manufacturing > AV) opened on an item, as the desktop hands it one: both view
 * panes load the item's structure, whose top line becomes the end item.
 */
public class AVApplicationTest
{
    @Test
    public void anItemOpensInBothViewsAsTheEndItem() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, AVApplication.class.getName());
        IMANComponentItem item = ((IMANComponentItemType) session.getTypeComponent("Item")).create("AV100", "A", "Item", "frame", "", null);
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication(AVApplication.class.getName(), item);
        AVApplication av = null;
        for (int i = 0; i < 300 && (av == null || av.getEndItem() == null); i++) {
            Thread.sleep(100);
            av = desktop.getCurrentApplication() instanceof AVApplication ? (AVApplication) desktop.getCurrentApplication() : null;
        }
        assertEquals(item.getLatestItemRevision(), av.getEndItem().getItemRevision());
        portal.getDesktopManager().removeAIFDesktop(desktop);
    }

    /** Edit > Paste of a copied structure line onto a line: the assign of the line as a child (AssignOperation) adds it there. */
    @Test
    public void aCopiedLinePastedOnALineIsAssignedAsItsChild() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), AVApplication.class.getName());
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision line911 = items.create("L911", "A", "Item", "Line911", "", null).getLatestItemRevision();
        IMANComponentItemRevision asm900 = items.create("A900", "A", "Item", "ASM900", "", null).getLatestItemRevision();
        IMANComponentBOMWindowType windows = (IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow");
        IMANComponentBOMLine copied = windows.create((IMANComponentRevisionRule) null).setWindowTopLine(null, asm900, null, null);
        IMANComponentBOMLine target = windows.create((IMANComponentRevisionRule) null).setWindowTopLine(null, line911, null, null);

        IMANComponentBOMLine added = target.assignAsChild(copied, null);
        assertEquals(asm900, added.getItemRevision());
        assertEquals(1, target.getChildren().length);
    }

    /** Paste onto a line no rule entry configures (Precise Only on a structure not precise): refused in words, nothing added. */
    @Test
    public void nrAPasteOntoALineOfNoRevisionIsRefusedInWords() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), AVApplication.class.getName());
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision rack = items.create("NR-RACK", "A", "Item", "Rack", "", null).getLatestItemRevision();
        IMANComponentBOMWindowType windows = (IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow");
        IMANComponentBOMLine top = windows.create((IMANComponentRevisionRule) null).setWindowTopLine(null, rack, null, null);
        top.add((IMANComponentItem) null, items.create("NR-SHELF", "A", "Item", "Shelf", "", null).getLatestItemRevision(), null, false);
        top.window().save();
        IMANComponentRevisionRule precise = null;
        for (IMANComponentRevisionRule r : IMANComponentRevisionRule.listAllRules(session)) {
            precise = "Precise Only".equals(r.toString()) ? r : precise;
        }
        IMANComponentBOMLine shelf = (IMANComponentBOMLine) windows.create(precise).setWindowTopLine(null, rack, null, null).getChildren()[0].getComponent();
        IMANComponentBOMLine copied = windows.create((IMANComponentRevisionRule) null)
            .setWindowTopLine(null, items.create("NR-BIN", "A", "Item", "Bin", "", null).getLatestItemRevision(), null, null);
        try {
            shelf.assignAsChild(copied, null);
            fail("added under a line of no revision");
        } catch (IMANException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("NR-SHELF-Shelf shows no revision"));
        }
        assertEquals(0, shelf.getChildren().length);
    }

    /**
     * Two operations assigned under a process as Paste MPP assigns them (AssignOperation; MPP's own assign stays behind its
     * authoring licence): the second gets the first as its predecessor and starts once the first's time is over, as MPP's
     * operations chart reads it; a loop of predecessors is refused.
     */
    @Test
    public void aSecondOperationAssignedUnderAProcessStartsWhenTheFirstEnds() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), AVApplication.class.getName());
        IMANComponentItemType operations = (IMANComponentItemType) session.getTypeComponent("MEOP");
        IMANComponentItemRevision paint = ((IMANComponentItemType) session.getTypeComponent("MEProcess")).create("P200", "Paint", "MEProcess", "A", "", null).getLatestItemRevision();
        IMANComponentBOMLine line = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null)
            .setWindowTopLine(null, paint, null, null);
        for (String[] op : new String[][] { { "OP30", "Prime", "8" }, { "OP40", "Coat", "20" } }) {
            IMANComponentItem item = operations.create(op[0], op[1], "MEOP", "A", "", null);
            item.getLatestItemRevision().getRelatedComponent("root_activity").getIMANProperty("time").setDoubleValue(Double.parseDouble(op[2]));
            new com.velnerix.cme.operations.AssignOperation(null, session, new IMANComponent[] { item }, line).executeOperation();
        }
        IMANComponentBOMLine prime = (IMANComponentBOMLine) line.getChildren()[0].getComponent();
        IMANComponentBOMLine coat = (IMANComponentBOMLine) line.getChildren()[1].getComponent();
        assertEquals(prime, coat.getRelated("bl_predecessor_lines")[0].getComponent());
        assertEquals(8.0, IMANComponentMEOPRevision.calcMinStartTime(coat), 0);   // Coat once Prime's 8 are over
        assertEquals(0, coat.getIncrementalChanges(prime, "PSOccurrence::pred_list").length);   // the flow's arrow: in no change
        prime.addPredecessor(coat);
        try {
            IMANComponentMEOPRevision.calcMinStartTime(coat);
            fail("a loop of predecessors");
        } catch (IMANException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("This Line has loop predecessor"));
        }
    }

    /**
     * Insert > New AV on the end item's line (NewAppGroupOperation, as the dialog's Ok starts it): an
     * appearance group under the item's IMAN_MEView on the root of its view, the root the browser
     * asks for, and the group's line the top of its target view's window.
     */
    @Test
    public void aNewAVIsATargetViewOnTheEndItemsAppearanceRoot() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), AVApplication.class.getName());
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItem item = items.create("AV300", "A", "Item", "frame", "", null);
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine top = window.setWindowTopLine(null, item.getLatestItemRevision(), null, null);
        top.add((IMANComponentItem) null, items.create("AV301", "A", "Item", "rail", "", null).getLatestItemRevision(), null, false);
        window.save();

        new com.velnerix.cme.operations.NewAppGroupOperation(session, null, "AppearanceGroup", "Front view", "", null, top).executeOperation();
        IMANComponentAppearanceGroup group = (IMANComponentAppearanceGroup) item.getRelatedComponents("IMAN_MEView")[0];
        IMANComponentMEAppearancePathRoot root = ((IMANComponentMEAppearancePathRootType) session.getTypeComponent("MEAppearancePathRoot"))
            .getMEAppearancePathRoot(item, top.getRelatedComponent("bl_bomview"));
        assertEquals(root, group.getRelatedComponent("app_path_root"));
        assertEquals(item, root.getRelatedComponent("tracked_item"));
        IMANComponentMEAssemblyWindow view = ((IMANComponentMEAssemblyWindowType) session.getTypeComponent("MEAssemblyWindow")).createMEAssemblyWindow(null, window);
        assertEquals(group, view.createTopLine(group).getRelatedComponent("me_cl_source"));
    }
}

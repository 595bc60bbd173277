package com.velnerix.iman.pse;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AIFUIApplicationMenuBar;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.cme.common.AttachmentsPanel;
import com.velnerix.cme.common.AttachmentsTreeTable;
import com.velnerix.cme.dialogs.ICBaselineDialog;
import com.velnerix.cme.dialogs.NewChangeDialog;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMLineType;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentDatasetType;
import com.velnerix.iman.kernel.IMANComponentEngineeringChangeType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.common.BOMTreeTablePopupMenu;
import com.velnerix.iman.pse.incrementalchange.SplitIncrementalChangeDialog;
import com.velnerix.util.MessageBox;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Incremental change in the structure editor of a site that manages it, against the server
 * stand-in started in-process: a change chosen as the window's context in the change control, a
 * line selected and Tools > Incremental change > Incremental add: the line shows itself added and
 * lists the element of the change; its quantity edited in context is a change of it too, which the line's popup shows in
 * its context (Context-specific absocc) and takes away (Remove absocc). Its attachments tab shows what the line's revision holds; an
 * attachment pasted there in the change chosen is an element of it, and the tab shows it. The menu's icon
 * display, IC baseline and split; a new change whose OK its effectivity check refuses is no change taken.
 */
public class IncrementalChangeTest
{
    @Test
    public void aSiteThatTurnsItOffGetsNoShowUnconfiguredChangesToggle() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.pse.PSEApplication");
        session.getPreferenceService().setString(4, "Incremental_Change_Management", "0");   // the site's setting: off
        IMANComponentItemRevision car = ((IMANComponentItemType) session.getTypeComponent("Item")).create("IO-CAR", "Car", "", "A", "Car", null).getLatestItemRevision();
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication("com.velnerix.iman.pse.PSEApplication", car);
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof PSEApplication); i++) {
            Thread.sleep(100);
        }
        PSEApplication app = (PSEApplication) desktop.getCurrentApplication();
        for (int i = 0; i < 300 && (app.getBOMPanel().getTreeTable().getRowCount() < 1 || !session.isIdle()); i++) {
            Thread.sleep(100);
        }
        // View offers no unconfigured changes toggle, as Tools offers no incremental change menu
        assertNull(((AIFUIApplicationMenuBar) app.getApplicationMenuBar()).findMenuItem("showUnconfiguredChangesAction"));
        portal.getDesktopManager().removeAIFDesktop(desktop);
        session.logout();
    }

    @Test
    public void aLineAddedInTheChangeChosenForTheWindow() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.pse.PSEApplication");
        session.getPreferenceService().setString(4, "Incremental_Change_Management", "true");   // the site's setting
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision car = items.create("IC-CAR", "Car", "", "A", "Car", null).getLatestItemRevision();
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        window.setWindowTopLine(null, car, null, null).add((IMANComponentItem) null,
            items.create("IC-BOLT", "Bolt", "", "A", "Bolt", null).getLatestItemRevision(), null, false);
        window.save();
        IMANComponentItemRevision change = ((IMANComponentEngineeringChangeType) session.getTypeComponent("EngineeringChange"))
            .create("IC-EC", "A", "Brakes", "Change", "New brakes").getIR();

        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication("com.velnerix.iman.pse.PSEApplication", car);
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof PSEApplication); i++) {
            Thread.sleep(100);
        }
        PSEApplication app = (PSEApplication) desktop.getCurrentApplication();
        for (int i = 0; i < 300 && app.getBOMPanel().getTreeTable().getRowCount() < 2; i++) {
            Thread.sleep(100);
        }
        IMANComponentBOMLine bolt = (IMANComponentBOMLine) app.getBOMPanel().getTreeTable().getRoot().getChildren()[0].getComponent();
        SwingUtilities.invokeAndWait(() -> {
            app.getEffectivityChangeControl().setICRev(change);        // as the change control's pick does
            app.getBOMPanel().getTreeTable().clearSelection();
            app.getBOMPanel().getTreeTable().addSelectedBOMLine(bolt);
        });
        app.performAction("incrementalAddAction");
        for (int i = 0; i < 300 && bolt.getIntProperty("bl_affecting_ice_types") == 0; i++) {
            Thread.sleep(100);
            bolt.clearCache();
        }
        assertEquals(1, bolt.getIntProperty("bl_affecting_ice_types"));
        // the incremental changes tab lists the line's elements: one, in the change chosen
        IMANComponent[] elements = bolt.getIMANProperty("bl_ices_of_occ").getReferenceValueArray();
        assertEquals(1, elements.length);
        assertEquals(change, elements[0].getReferenceProperty("incr_change_rev"));
        // the quantity edited in the context of the top line is an occurrence attribute change of it
        bolt.window().setAbsoccEditMode(true);
        bolt.window().setAbsoccContextBOMLine(bolt.parent());
        Thread.sleep(2000);   // the table redraws its lines for the context chosen
        assertNull(bolt.getPropertyContext("bl_quantity"));   // none yet, as the table shows it
        bolt.setProperty("bl_quantity", "4");
        IMANComponentBOMLineType.BOMLineAbsOccIcDataObject inContext = bolt.getAllAbsOccData();
        assertEquals("bl_quantity", inContext.propNames[0]);
        assertEquals("4", inContext.propValues[0]);
        assertEquals(change, inContext.absOccIces[0].getReferenceProperty("incr_change_rev"));
        // the line's popup on its quantity cell: Context-specific absocc shows it in its context, Remove absocc takes it away
        IMANComponentBOMLine top = bolt.parent();
        SwingUtilities.invokeAndWait(() -> {   // the user's next click, on another line
            app.getBOMPanel().getTreeTable().clearSelection();
            app.getBOMPanel().getTreeTable().addSelectedBOMLine(top);
        });
        for (int i = 0; i < 300 && bolt.getPropertyContext("bl_quantity") == null; i++) {   // as the table shows it, with no Refresh
            Thread.sleep(100);
        }
        BOMTreeTable table = app.getBOMPanel().getTreeTable();
        BOMTreeTablePopupMenu popup = new BOMTreeTablePopupMenu();
        SwingUtilities.invokeAndWait(() -> {
            int column = 0;
            while (!"bl_quantity".equals(table.getTreeTableModel().getPropertyForIndex(table.convertColumnIndexToModel(column)))) {
                column++;
            }
            java.awt.Rectangle cell = table.getCellRect(table.getRowForNode(table.getNode(bolt)), column, true);
            popup.show(table, cell.x + 2, cell.y + 2);
            popup.setVisible(false);
            popup.contextSpecificAbsoccMenuItem.doClick();
        });
        assertEquals(table.getNode(bolt.parent()), table.getAbsoccContextSpecificNode());
        assertTrue(popup.removeAbsoccMenuItem.isEnabled());   // the view revision of the context line's window may be modified
        SwingUtilities.invokeAndWait(() -> popup.removeAbsoccMenuItem.doClick());
        for (int i = 0; i < 300 && bolt.getAllAbsOccData().propNames.length > 0; i++) {
            Thread.sleep(100);
        }
        bolt.refresh();
        assertEquals("", bolt.getProperty("bl_properties_in_context"));
        assertNotEquals("4", bolt.getProperty("bl_quantity"));
        bolt.window().save();   // the quantity's edit left the window modified: saved, as its close would ask
        for (int i = 0; i < 300 && !session.isIdle(); i++) {
            Thread.sleep(100);
        }
        portal.getDesktopManager().removeAIFDesktop(desktop);
        session.logout();
    }

    @Test
    public void theAttachmentsTabShowsWhatTheRevisionOfTheLineHoldsAndAddsInTheChangeChosen() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.pse.PSEApplication");
        session.getPreferenceService().setString(4, "Incremental_Change_Management", "true");   // the site's setting
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision car = items.create("IA-CAR", "Car", "", "A", "Car", null).getLatestItemRevision();
        IMANComponentItemRevision bolt = items.create("IA-BOLT", "Bolt", "", "A", "Bolt", null).getLatestItemRevision();
        bolt.add("IMAN_specification", ((IMANComponentDatasetType) session.getTypeComponent("Text")).create("bolt drawing", "", "", "", "Text", "TextEditor"));
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        window.setWindowTopLine(null, car, null, null).add((IMANComponentItem) null, bolt, null, false);
        window.save();

        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication("com.velnerix.iman.pse.PSEApplication", car);
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof PSEApplication); i++) {
            Thread.sleep(100);
        }
        PSEApplication app = (PSEApplication) desktop.getCurrentApplication();
        for (int i = 0; i < 300 && app.getBOMPanel().getTreeTable().getRowCount() < 2; i++) {
            Thread.sleep(100);
        }
        IMANComponentBOMLine line = (IMANComponentBOMLine) app.getBOMPanel().getTreeTable().getRoot().getChildren()[0].getComponent();
        SwingUtilities.invokeAndWait(() -> {
            app.getBOMPanel().getTreeTable().clearSelection();
            app.getBOMPanel().getTreeTable().addSelectedBOMLine(line);
        });
        // the data panel's attachments tab, as the structure editor makes it on the line selected
        AttachmentsPanel tab = new AttachmentsPanel(app, app.getBOMPanel().getBOMWindow());
        tab.processMainPanelSelectionChange(app.getBOMPanel().getSelectedContexts());
        JScrollPane table = (JScrollPane) ((Container) tab.getAttachmentsSubPanel().getComponent(0)).getComponent(0);
        IMANComponentCfgAttachmentLine top = ((AttachmentsTreeTable) table.getViewport().getView()).getRoot();
        assertEquals(bolt, top.getUnderlyingComponent());
        IMANComponent[] held = top.getRelatedComponents("me_cl_child_lines");
        assertEquals(2, held.length);
        assertEquals("bolt drawing", ((IMANComponentCfgAttachmentLine) held[0]).getUnderlyingComponent().toString());
        // a paste on the line in the change chosen is an element of it; pasted twice it is refused; cut, it goes
        IMANComponentItemRevision change = ((IMANComponentEngineeringChangeType) session.getTypeComponent("EngineeringChange"))
            .create("IA-EC", "A", "Bolt", "Change", "Spec").getIR();
        assertTrue(tab.getAttachmentsSubPanel().setActiveChangeOrder(change));
        IMANComponent spec = ((IMANComponentDatasetType) session.getTypeComponent("Text")).create("bolt spec", "", "", "", "Text", "TextEditor");
        AttachmentsTreeTable shown = (AttachmentsTreeTable) table.getViewport().getView();
        for (int i = 0; i < 50 && shown.getRowCount() < 3; i++) {
            Thread.sleep(100);
        }
        assertEquals(3, shown.getRowCount());
        top.pasteOperation(new AIFComponentContext(top, spec, "IMAN_specification"));
        IMANComponent pasted = top.getRelatedComponents("me_cl_child_lines")[2];
        assertEquals(change, pasted.getRelatedComponents("al_ices_of_reln")[0].getReferenceProperty("incr_change_rev"));
        // the tab's table, showing the revision and its drawing, shows it too, as the attachment window's events tell it
        for (int i = 0; i < 50 && shown.getRowCount() < 4; i++) {
            Thread.sleep(100);
        }
        assertEquals("bolt spec", String.valueOf(shown.getValueAt(3, 0)));
        // with no change chosen it is not configured: View > Show unconfigured changes off hides it, on shows it
        assertTrue(tab.getAttachmentsSubPanel().setActiveChangeOrder(null));
        tab.showUnconfiguredChanges(false);
        for (int i = 0; i < 50 && shown.getRowCount() > 3; i++) {
            Thread.sleep(100);
        }
        assertEquals(3, shown.getRowCount());
        tab.showUnconfiguredChanges(true);
        for (int i = 0; i < 50 && shown.getRowCount() < 4; i++) {
            Thread.sleep(100);
        }
        assertEquals(4, shown.getRowCount());
        assertTrue(tab.getAttachmentsSubPanel().setActiveChangeOrder(change));
        try {
            top.pasteOperation(new AIFComponentContext(top, spec, "IMAN_specification"));
            fail("pasted twice");
        } catch (IMANException e) {
        }
        top.remove("IMAN_specification", new IMANComponent[] { pasted });
        assertEquals(1, bolt.getRelatedComponents("IMAN_specification").length);
        // Ic change, as its action edits the drawing: no edit in the change yet, so a copy takes its
        // place in the change and is the line's edit; a copy the user saved is recorded the same way
        IMANComponentCfgAttachmentLine drawing = (IMANComponentCfgAttachmentLine) top.getRelatedComponents("me_cl_child_lines")[0];
        assertNull(drawing.previousEditByCurrentIc());
        IMANComponent copy = drawing.change();
        assertEquals(copy, drawing.getUnderlyingComponent());
        assertEquals(copy, drawing.previousEditByCurrentIc());
        IMANComponent saved = ((IMANComponentDatasetType) session.getTypeComponent("Text")).create("bolt drawing 2", "", "", "", "Text", "TextEditor");
        drawing.recordChange(saved);
        assertEquals(saved, drawing.getUnderlyingComponent());
        assertEquals(saved, drawing.previousEditByCurrentIc());
        // the action with no change chosen in the structure editor says so
        Window box = shown(() -> app.performAction("icChangeAction"), MessageBox.class);
        assertEquals("There is no active change.", ((JTextArea) all((Container) box, JTextArea.class).get(0)).getText());
        SwingUtilities.invokeLater(box::dispose);
        // the structure's selection cleared: the tab keeps showing the line's attachments
        tab.processMainPanelSelectionChange(new AIFComponentContext[0]);
        assertEquals(top, ((AttachmentsTreeTable) table.getViewport().getView()).getRoot());
        for (int i = 0; i < 300 && !session.isIdle(); i++) {
            Thread.sleep(100);
        }
        portal.getDesktopManager().removeAIFDesktop(desktop);
        session.logout();
    }

    @Test
    public void theMenuSetsTheIconsBaselinesTheLineAndSplitsTheChangeAndTheNewChangeDialogTakesNoRefusedOk() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.pse.PSEApplication");
        session.getPreferenceService().setString(4, "Incremental_Change_Management", "true");   // the site's setting
        IMANComponentItemRevision car = ((IMANComponentItemType) session.getTypeComponent("Item")).create("IM-CAR", "Car", "", "A", "Car", null).getLatestItemRevision();
        IMANComponentItemRevision change = ((IMANComponentEngineeringChangeType) session.getTypeComponent("EngineeringChange"))
            .create("IM-EC", "A", "Brakes", "Change", "New brakes").getIR();
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication("com.velnerix.iman.pse.PSEApplication", car);
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof PSEApplication); i++) {
            Thread.sleep(100);
        }
        PSEApplication app = (PSEApplication) desktop.getCurrentApplication();
        for (int i = 0; i < 300 && app.getBOMPanel().getTreeTable().getRowCount() < 1; i++) {
            Thread.sleep(100);
        }
        // Ic icon display > Ic no icons: none shown, and the user's setting says so
        app.performAction("icNoIconsAction");
        String level = "com.velnerix.iman.pse.PSEApplication.ic_icon_level";
        for (int i = 0; i < 300 && !"None".equals(session.getPreferenceService().getString(0, level)); i++) {
            Thread.sleep(100);
        }
        assertEquals("None", session.getPreferenceService().getString(0, level));
        assertEquals(0, app.getEffectivityChangeControl().getIconLevel());
        // Ic baseline on the top line, OK as proposed: a revision of the car of that id, of the name asked
        IMANComponentBOMLine top = app.getBOMPanel().getTreeTable().getRoot();
        SwingUtilities.invokeAndWait(() -> app.getBOMPanel().getTreeTable().addSelectedBOMLine(top));
        ICBaselineDialog baseline = (ICBaselineDialog) shown(() -> app.performAction("icBaselineAction"), ICBaselineDialog.class);
        String rev = baseline.getBaselineRevId();
        // the id and name filled in, Apply is offered with OK
        assertTrue(all(baseline, AbstractButton.class).stream()
            .anyMatch(b -> "Apply".equals(((AbstractButton) b).getText()) && b.isEnabled()));
        SwingUtilities.invokeLater(ok(baseline)::doClick);
        IMANComponentItemRevision made = null;
        for (int i = 0; i < 300 && made == null; i++) {
            Thread.sleep(100);
            car.getItem().clearCache();
            for (IMANComponent r : car.getItem().getRelatedComponents("revision_list")) {
                made = r.getProperty("item_revision_id").equals(rev) ? (IMANComponentItemRevision) r : made;
            }
        }
        assertEquals(baseline.getItemName(), made.getProperty("object_name"));
        // Ic split, the change chosen: its dialog opens
        SwingUtilities.invokeAndWait(() -> app.getEffectivityChangeControl().setICRev(change));
        SwingUtilities.invokeLater(shown(() -> app.performAction("icSplitAction"), SplitIncrementalChangeDialog.class)::dispose);
        // a new change: OK with its fields filled is refused by the effectivity check (its message
        // shown), and the dialog then closed has no OK to take a change from
        NewChangeDialog[] dialog = new NewChangeDialog[1];
        SwingUtilities.invokeAndWait(() -> dialog[0] = new NewChangeDialog(app));
        List<Component> fields = all(dialog[0], JTextField.class);
        SwingUtilities.invokeAndWait(() -> {
            for (Component f : fields) {
                ((JTextField) f).setText("IM-NC");
                for (KeyListener typed : f.getKeyListeners()) {
                    typed.keyReleased(new KeyEvent(f, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_C, 'C'));
                }
            }
        });
        SwingUtilities.invokeLater(shown(ok(dialog[0])::doClick, MessageBox.class)::dispose);
        for (int i = 0; i < 100 && dialog[0].wasOkPressed(); i++) {
            Thread.sleep(100);
        }
        assertFalse(dialog[0].wasOkPressed());
        for (int i = 0; i < 300 && !session.isIdle(); i++) {
            Thread.sleep(100);
        }
        portal.getDesktopManager().removeAIFDesktop(desktop);
        session.logout();
    }

    /** The window of the kind that the job run on the event thread shows. */
    private static Window shown(Runnable job, Class<?> kind) throws Exception
    {
        SwingUtilities.invokeLater(job);
        for (int i = 0; i < 300; i++) {
            for (Window w : Window.getWindows()) {
                if (kind.isInstance(w) && w.isShowing()) {
                    return w;
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    /** The dialog's OK button. */
    private static AbstractButton ok(Container dialog)
    {
        for (Component b : all(dialog, AbstractButton.class)) {
            if ("Ok".equals(((AbstractButton) b).getText())) {
                return (AbstractButton) b;
            }
        }
        return null;
    }

    /** The components of the kind in the container, in their order. */
    private static List<Component> all(Container c, Class<?> kind)
    {
        List<Component> found = new ArrayList<Component>();
        for (Component k : c.getComponents()) {
            if (kind.isInstance(k)) {
                found.add(k);
            }
            if (k instanceof Container) {
                found.addAll(all((Container) k, kind));
            }
        }
        return found;
    }
}

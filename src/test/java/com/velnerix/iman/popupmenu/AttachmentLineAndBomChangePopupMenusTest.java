/*
 * Builds a small product structure and an engineering change against an in-process server, then
 * checks which popup menu class and header the menu manager returns for an attachment line and for
 * a BOM change. The attachment line comes from opening the pump in the structure editor, selecting
 * the shaft's line and passing that selection to a new attachments panel. The BOM change comes
 * from adding a seal under the pump and saving, which records the adds under the engineering
 * change. Each wait polls every 100 ms up to 300 times, because the desktop and its save finish on
 * other threads.
 */
package com.velnerix.iman.popupmenu;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.cme.common.AttachmentsPanel;
import com.velnerix.cme.common.AttachmentsTreeTable;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentBomChange;
import com.velnerix.iman.kernel.IMANComponentDatasetType;
import com.velnerix.iman.kernel.IMANComponentEngineeringChange;
import com.velnerix.iman.kernel.IMANComponentEngineeringChangeType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.PSEApplication;

import java.awt.Container;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The popup menus of a line of the structure editor's attachments tab and of a BOM change an
 * engineering change saves: each is the class its type's POPUP_MENU entry names, headed by its
 * own title.
 */
public class AttachmentLineAndBomChangePopupMenusTest
{
    @Test
    public void anAttachmentLineAndABomChangeOpenTheirOwnMenus() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.pse.PSEApplication");
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentBOMWindowType windows = (IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow");
        IMANComponentItemRevision old = items.create("PM-OLD", "A", "Item", "Old pump", "", null).getLatestItemRevision();
        IMANComponentItemRevision pump = items.create("PM-PUMP", "A", "Item", "Pump", "", null).getLatestItemRevision();
        IMANComponentItemRevision shaft = items.create("PM-SHAFT", "A", "Item", "Shaft", "", null).getLatestItemRevision();
        IMANComponentItemRevision seal = items.create("PM-SEAL", "A", "Item", "Seal", "", null).getLatestItemRevision();
        // Gives the shaft revision a Text dataset under IMAN_specification, so it has an
        // attachment to show.
        shaft.add("IMAN_specification", ((IMANComponentDatasetType) session.getTypeComponent("Text")).create("shaft drawing", "", "", "", "Text", "TextEditor"));
        // The old pump's structure is saved with no children, and the pump's with the shaft as its
        // only child.
        IMANComponentBOMWindow oldWindow = windows.create((IMANComponentRevisionRule) null);
        oldWindow.setWindowTopLine(null, old, null, null);
        oldWindow.save();
        IMANComponentBOMWindow window = windows.create((IMANComponentRevisionRule) null);
        window.setWindowTopLine(null, pump, null, null).add((IMANComponentItem) null, shaft, null, false);
        window.save();

        IMANComponentEngineeringChange ec = ((IMANComponentEngineeringChangeType) session.getTypeComponent("EngineeringChange"))
            .create("PM-EC", "A", "Shaft", "Change", "Add the shaft");
        ec.attachRelatedItems("affected_rev_list", new IMANComponent[] { pump });
        ec.attachRelatedItems("problem_rev_list", new IMANComponent[] { old });
        // Pairs the affected pump with the old pump as its problem revision; the adds read back
        // later are compared against this pairing.
        ec.setProblemOfAffected(pump, old);

        // an attachment line: the shaft's line in the attachments tab of the structure editor
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication("com.velnerix.iman.pse.PSEApplication", pump);
        // Waits at most 300 × 100 ms = 30 s for the posted application to become current, and ends
        // without failing if it never does.
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof PSEApplication); i++) {
            Thread.sleep(100);
        }
        PSEApplication app = (PSEApplication) desktop.getCurrentApplication();
        // Two rows means the top line and the shaft's line have loaded, so the shaft's line is the
        // root's first child.
        for (int i = 0; i < 300 && app.getBOMPanel().getTreeTable().getRowCount() < 2; i++) {
            Thread.sleep(100);
        }
        IMANComponentBOMLine line = (IMANComponentBOMLine) app.getBOMPanel().getTreeTable().getRoot().getChildren()[0].getComponent();
        // Runs the selection change on the event thread and blocks until it is done, so the
        // selection is in place before the attachments panel reads it.
        SwingUtilities.invokeAndWait(() -> {
            app.getBOMPanel().getTreeTable().clearSelection();
            app.getBOMPanel().getTreeTable().addSelectedBOMLine(line);
        });
        // Gives the panel the editor's selected contexts; its tree table root is then the
        // attachment line whose menu is checked.
        AttachmentsPanel tab = new AttachmentsPanel(app, app.getBOMPanel().getBOMWindow());
        tab.processMainPanelSelectionChange(app.getBOMPanel().getSelectedContexts());
        // Finds the table by position: the scroll pane is the first component of the sub panel's
        // first component.
        JScrollPane table = (JScrollPane) ((Container) tab.getAttachmentsSubPanel().getComponent(0)).getComponent(0);
        IMANComponent top = ((AttachmentsTreeTable) table.getViewport().getView()).getRoot();
        AbstractIMANComponentPopupMenu menu = IMANComponentPopupMenuManager.getPopupMenu(top);
        assertEquals(IMANComponentAttachmentLinePopupMenu.class, menu.getClass());
        assertEquals("Attachment line", menu.getPopupHeader().getText());

        // a BOM change: the shaft the pump adds to the old pump, saved under the engineering change
        // by the structure editor's File > Save of the window opened on the affected pump
        app.getBOMPanel().getBOMWindow().getTopBOMLine().add((IMANComponentItem) null, seal, null, false);
        // Polls the save button for up to 30 s, reselecting the shaft's line on the event thread
        // on each pass, and stops once the button is enabled.
        for (int i = 0; i < 300 && !app.getMenuButton("saveAction").isEnabled(); i++) {
            SwingUtilities.invokeAndWait(() -> {
                app.getBOMPanel().getTreeTable().clearSelection();
                app.getBOMPanel().getTreeTable().addSelectedBOMLine(line);
            });
            Thread.sleep(100);
        }
        // The click runs on the event thread, but the save finishes later, so the next loop polls
        // the engineering change until adds appear.
        SwingUtilities.invokeAndWait(() -> app.getMenuButton("saveAction").doClick());
        IMANComponentBomChange[] adds = new IMANComponentBomChange[0];
        for (int i = 0; i < 300 && adds.length == 0; i++) {
            Thread.sleep(100);
            // Reads the adds against the pump's first structure revision.
            adds = ec.getBomAdds((IMANComponentBOMViewRevision) pump.getRelatedComponents("structure_revisions")[0]);
        }
        // The old pump has no children, while the pump now has the shaft and the seal, so two adds
        // are expected.
        assertEquals(2, adds.length);
        menu = IMANComponentPopupMenuManager.getPopupMenu(adds[0]);
        assertEquals(IMANComponentBomChangePopupMenu.class, menu.getClass());
        assertEquals("BOM Change", menu.getPopupHeader().getText());
        // Closes the desktop that this test opened.
        portal.getDesktopManager().removeAIFDesktop(desktop);
    }
}

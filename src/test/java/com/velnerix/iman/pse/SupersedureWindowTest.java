/*
 * Builds the whole scenario inside one test method, in order. A car revision is given a structure
 * with a nut line added and saved. An old car revision gets a wheel line and is saved too. An
 * engineering change is then created with the car as affected revision, the old car as problem,
 * and the two paired. Next the structure editor is opened on the car. The test polls until the
 * split view button shows, performs the split view action, and disposes any dialog that appears
 * until the supersedure list panel exists and the session is idle. Finally it selects the added
 * and the removed line, one in each panel, clicks the create button and reads back the supersedure
 * stored against the car window's BOM view revision.
 */
package com.velnerix.iman.pse;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevisionType;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentEngineeringChange;
import com.velnerix.iman.kernel.IMANComponentEngineeringChangeType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentSupercedure;
import com.velnerix.iman.kernel.IMANComponentSupercedureType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMPanel;

import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The structure editor on a revision an engineering change affects, against the server stand-in
 * started in-process: the window tracks the change and shows the split view button; pressed, the
 * supersedure window opens the problem revision's structure beside it, the change's BOM changes
 * saved; the line added beside the line removed, its create button makes a supersedure of them.
 */
public class SupersedureWindowTest
{
    @Test
    public void theSplitViewOfATrackedChangeOpensItsProblemBeside() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.pse.PSEApplication");
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision car = items.create("SU-CAR", "A", "Item", "Car", "", null).getLatestItemRevision();
        IMANComponentBOMViewRevisionType bvrs = (IMANComponentBOMViewRevisionType) session.getTypeComponent("PSBOMViewRevision");
        bvrs.create("SU-CAR", "A", bvrs.getAvailableViewTypes("SU-CAR", "A")[0], false);   // the structure the change is made on
        IMANComponentItemRevision nut = items.create("SU-NUT", "Nut", "", "A", "Nut", null).getLatestItemRevision();
        // A separate window on the car, saved, so the car's stored structure holds the nut line
        // before the change is made.
        IMANComponentBOMWindow carWindow = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        carWindow.setWindowTopLine(null, car, null, null).add((IMANComponentItem) null, nut, null, false);   // the line added
        carWindow.save();
        IMANComponentItemRevision old = items.create("SU-OLD", "Old car", "", "A", "Old car", null).getLatestItemRevision();
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        // The old car's only child will be the wheel, which the test later picks as the removed
        // line.
        IMANComponentBOMLine top = window.setWindowTopLine(null, old, null, null);
        top.add((IMANComponentItem) null, items.create("SU-WHEEL", "Wheel", "", "A", "Wheel", null).getLatestItemRevision(), null, false);
        window.save();
        // The car is attached as affected and the old car as problem, then paired; the later check
        // that the second panel's top line is the old car rests on this pairing.
        IMANComponentEngineeringChange ec = ((IMANComponentEngineeringChangeType) session.getTypeComponent("EngineeringChange"))
            .create("SU-EC", "A", "Brakes", "Change", "New brakes");
        ec.attachRelatedItems("affected_rev_list", new IMANComponent[] { car });
        ec.attachRelatedItems("problem_rev_list", new IMANComponent[] { old });
        ec.setProblemOfAffected(car, old);

        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication("com.velnerix.iman.pse.PSEApplication", car);
        // Waits up to about 30 seconds for the posted application to become current.
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof PSEApplication); i++) {
            Thread.sleep(100);
        }
        PSEApplication app = (PSEApplication) desktop.getCurrentApplication();
        PSEApplicationToolBar bar = (PSEApplicationToolBar) app.getApplicationToolBar();
        // The button's visibility is polled rather than read once, for up to 300 rounds of 100 ms.
        for (int i = 0; i < 300 && !bar.getSplitViewButton().isVisible(); i++) {
            Thread.sleep(100);
        }
        assertTrue("the window tracks the change", bar.getSplitViewButton().isVisible());

        // pressed, the supersedure window keeps the BOM changes without asking (the flag it reads)
        BOMPanel.saveBOMChanges = true;
        // The button is put in the selected state a press would leave, on the event thread, before
        // the action is performed from the test thread; the static save flag set just before stays
        // true for the rest of the JVM.
        SwingUtilities.invokeAndWait(() -> bar.getSplitViewButton().setSelected(true));
        app.performAction("splitViewToolbarAction");
        PSEApplicationPanel panel = (PSEApplicationPanel) app.getApplicationPanel();
        Thread.sleep(300);
        // Ends when the supersedure panel exists and the session is idle, or after 300 rounds;
        // each round disposes every showing JDialog on the event thread, so a prompt cannot hold
        // the loading up.
        for (int i = 0; i < 300 && (panel.getECMListSuperceduresPanel() == null || !session.isIdle()); i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    SwingUtilities.invokeLater(w::dispose);
                }
            }
            Thread.sleep(100);
        }
        assertNotNull("the supersedures are listed", panel.getECMListSuperceduresPanel());
        // Panel 0 shows the car and panel 1 the problem revision, which the next assertion checks.
        BOMPanel[] panels = panel.getAllBOMPanels();
        assertEquals(2, panels.length);
        assertEquals(old, panels[1].getBOMWindow().getTopBOMLine().getItemRevision());

        // the nut added and the wheel removed selected, Create makes the supersedure of the two
        IMANComponentBOMLine added = (IMANComponentBOMLine) panels[0].getTreeTable().getRoot().getChildren()[0].getComponent();
        IMANComponentBOMLine removed = (IMANComponentBOMLine) panels[1].getTreeTable().getRoot().getChildren()[0].getComponent();
        // Selection and click share one invokeAndWait so the click sees both selections; each
        // table is cleared first so only the chosen line is selected, and the create button is
        // reached as the first child of the panel's first component.
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < 2; i++) {
                panels[i].getTreeTable().clearSelection();
                panels[i].getTreeTable().addSelectedBOMLine(i == 0 ? added : removed);
            }
            ((AbstractButton) ((Container) panel.getECMListSuperceduresPanel().getComponent(0)).getComponent(0)).doClick();
        });
        // Looked up through the car window's BOM view revision: exactly one supersedure, adding
        // the nut's item and cancelling the item whose id is SU-WHEEL.
        IMANComponentSupercedure[] made = ((IMANComponentSupercedureType) session.getTypeComponent("Supercedure"))
            .findAll(panels[0].getBOMWindow().askBvr());
        assertEquals(1, made.length);
        assertEquals(nut.getItem(), made[0].getBomAdds()[0].getItem());
        assertEquals("SU-WHEEL", made[0].getBomCancels()[0].getItem().getProperty("item_id"));
        // Cleanup runs only when every assertion above has passed, since it is not in a finally
        // block.
        portal.getDesktopManager().removeAIFDesktop(desktop);
        session.logout();
    }
}

package com.velnerix.cme.mrm;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.cme.common.AttachmentsTreeTable;
import com.velnerix.cme.common.InterfaceCMESubPanel;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Instancer;
import com.velnerix.util.Registry;

import java.awt.Container;

import javax.swing.JScrollPane;

import org.junit.Test;

/**
 * MRM's Attachments data tab (a key MRM's main panel lists for its structure), begun behind MRM's
 * licence check, which the stand-in refuses: the tab is made as the data panel makes a structure's
 * tabs, from its key's class, and shown on a selected resource line; against the server stand-in
 * started in-process.
 */
public class MRMAttachmentsTabTest
{
    @Test
    public void theAttachmentsTabShowsWhatTheLinesRevisionHolds() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();   // as main does: the desktop menu lists them
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.cme.mrm.MRMApplication");
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItemRevision cell = items.create("ROBOTCELL", "Robot cell", "", "A", "Robot cell", null).getLatestItemRevision();
        IMANComponentItemRevision gripper = items.create("GRIPPER", "Gripper", "", "A", "Gripper", null).getLatestItemRevision();
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        IMANComponentBOMLine top = window.setWindowTopLine(null, cell, null, null);
        IMANComponentBOMLine line = top.add((IMANComponentItem) null, gripper, null, false);

        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        try {
            desktop.postApplication(MRMApplication.class.getName());   // the licence is refused: no panel
            MRMApplication mrm = null;
            for (int i = 0; i < 300 && mrm == null; i++) {
                Thread.sleep(100);
                mrm = desktop.getCurrentApplication() instanceof MRMApplication ? (MRMApplication) desktop.getCurrentApplication() : null;
            }
            Registry registry = mrm.getRegistry();
            InterfaceCMESubPanel tab = (InterfaceCMESubPanel) Instancer.newInstanceEx(registry.getString("Attachments.CLASS"),
                new Object[] { mrm, null, "Attachments", window });   // the main panel's browsing table: unbuilt
            tab.updateOnVisibilityChange(null, new AIFComponentContext[] { new AIFComponentContext(top, line, null) }, true);
            AttachmentsTreeTable tree = (AttachmentsTreeTable) ((JScrollPane) ((Container) ((Container) tab).getComponent(0)).getComponent(0)).getViewport().getView();
            for (int i = 0; i < 100 && tree.getRowCount() < 2; i++) {   // the lines under the root load on the session's thread
                Thread.sleep(50);
            }
            assertEquals(gripper, tree.getRoot().getUnderlyingComponent());
            assertEquals(2, tree.getRowCount());   // the revision, and under it what it holds: its master form
            assertEquals(gripper.getRelatedComponents("IMAN_master_form_rev")[0].toString(), String.valueOf(tree.getValueAt(1, 0)));
        } finally {
            window.close();
            portal.getDesktopManager().removeAIFDesktop(desktop);
            session.logout();
        }
    }
}

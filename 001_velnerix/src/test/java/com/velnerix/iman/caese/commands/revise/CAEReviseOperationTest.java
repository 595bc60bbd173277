package com.velnerix.iman.caese.commands.revise;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.revise.ReviseCommand;
import com.velnerix.iman.kernel.IMANComponentCAEModelItem;
import com.velnerix.iman.kernel.IMANComponentCAEModelItemType;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANSession;

import org.junit.Test;

/**
 * File > Revise on a CAE model revision against the server stand-in started in-process: the command
 * opens the CAE revise dialog, which proposes the next revision id of the item, and its operation
 * makes that revision of the same item, named as the old one.
 */
public class CAEReviseOperationTest
{
    @Test
    public void aCAERevisionIsRevisedToTheNextRevisionId() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();   // as main does: the desktop menu lists them
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        IMANComponentCAEModelItem item = ((IMANComponentCAEModelItemType) session.getTypeComponent("CAEModel"))
            .create("r100", "Wing", "A", "", "", null, null);

        ReviseCommand command = new ReviseCommand(desktop, new InterfaceAIFComponent[] { item.getLatestItemRevision() }, Boolean.FALSE);
        CAEReviseDialog dialog = (CAEReviseDialog) command.getRunnable();
        while (!session.isIdle() || dialog.dialogPanel == null || ((CAERevisePanel) dialog.dialogPanel).itemInfoPanel == null) {
            Thread.sleep(100);                                    // the panels load in a queued operation
        }
        assertEquals("B", ((CAERevisePanel) dialog.dialogPanel).itemInfoPanel.revTextField.getText());
        dialog.dispose();

        CAEReviseOperation operation = new CAEReviseOperation(dialog);
        operation.executeOperation();
        IMANComponentItemRevision revision = (IMANComponentItemRevision) operation.getNewComponent();
        assertEquals("B", revision.getProperty("item_revision_id"));
        assertEquals("Wing", revision.getProperty("object_name"));
        assertEquals(item, revision.getItem());
        assertEquals(revision, item.getLatestItemRevision());
        portal.getDesktopManager().removeAIFDesktop(desktop);
        session.logout();
    }
}

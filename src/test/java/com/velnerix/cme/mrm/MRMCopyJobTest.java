package com.velnerix.cme.mrm;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANSession;

import java.util.Arrays;

import org.junit.Test;

/**
 * MRM's copy (the MRMCopyAction entry of MRM's bundle and the command its key names), begun behind
 * MRM's licence check, which the stand-in refuses: the resource lines selected go to the clipboard as
 * the revisions they stand on, each once; against the server stand-in started in-process.
 */
public class MRMCopyJobTest
{
    @Test
    public void copyPutsTheRevisionsOfTheSelectedLinesOnTheClipboard() throws Exception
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
        IMANComponentBOMLine left = top.add((IMANComponentItem) null, gripper, null, false);
        IMANComponentBOMLine right = top.add((IMANComponentItem) null, gripper, null, false);

        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        try {
            desktop.postApplication(MRMApplication.class.getName());   // the licence is refused: no panel
            MRMApplication mrm = null;
            for (int i = 0; i < 300 && mrm == null; i++) {
                Thread.sleep(100);
                mrm = desktop.getCurrentApplication() instanceof MRMApplication ? (MRMApplication) desktop.getCurrentApplication() : null;
            }
            // The action's targets come from MRM's panel, which the refused licence leaves unset: its
            // command is made as the action makes it, from its command key, on the lines selected.
            AbstractAIFAction copy = (AbstractAIFAction) mrm.getRegistry().newInstanceFor("MRMCopyAction", new Object[] { mrm, "MRMCopyAction" });
            AIFComponentContext[] lines = { new AIFComponentContext(null, top, null), new AIFComponentContext(null, left, null),
                                            new AIFComponentContext(null, right, null) };
            ((AbstractAIFCommand) mrm.getRegistry().newInstanceFor(copy.getCommandKey(), new Object[] { lines })).executeModal();
            for (int i = 0; i < 100 && AIFPortal.getClipboard().toVector() == null; i++) {   // on the session's operation thread
                Thread.sleep(100);
            }
            assertEquals(Arrays.asList(cell, gripper), AIFPortal.getClipboard().toVector());
        } finally {
            window.close();
            portal.getDesktopManager().removeAIFDesktop(desktop);
            session.logout();
        }
    }
}

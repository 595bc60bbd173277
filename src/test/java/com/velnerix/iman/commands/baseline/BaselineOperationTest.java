package com.velnerix.iman.commands.baseline;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.StringViewerDialog;

import java.awt.Window;

import org.junit.Test;

/**
 * Tools > Baseline against the server stand-in started in-process, as the baseline dialog builds
 * its operation: a dry run shows the log of what the baseline would take; the baseline itself is a
 * new revision of the item under the proposed id; the same id a second time is refused; one made
 * through the structure editor's window is of its top line's revision.
 */
public class BaselineOperationTest
{
    @Test
    public void aDryRunLogsTheBaselineMakesARevisionOnceById() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentItem item = ((IMANComponentItemType) session.getTypeComponent("Item")).create("BL1", "A", "", "Bracket", "", null);
        IMANComponentItemRevision rev = item.getLatestItemRevision();

        BaselineOperation dryRun = new BaselineOperation(session, null, rev, "", "PDR1", "Simple Review", "Baseline_BL1_PDR1", "", null, false, true);
        dryRun.executeOperation();
        assertTrue(dryRun.getSuccessFlag());
        shown(StringViewerDialog.class).dispose();
        assertEquals(1, item.getRelatedComponents("revision_list").length);

        String id = rev.getNewRevAlt("PDR");
        assertEquals("PDR1", id);
        BaselineOperation baseline = new BaselineOperation(session, null, rev, "first", id, "Simple Review", "Baseline_BL1_PDR1", "", null, false, false);
        baseline.executeOperation();
        assertTrue(baseline.getSuccessFlag());
        item.refresh();
        assertEquals(2, item.getRelatedComponents("revision_list").length);
        assertEquals("PDR1", item.getRelatedComponents("revision_list")[1].getProperty("item_revision_id"));
        assertEquals("first", item.getRelatedComponents("revision_list")[1].getProperty("object_desc"));

        BaselineOperation again = new BaselineOperation(session, null, rev, "again", id, "Simple Review", "Baseline_BL1_PDR1", "", null, false, false);
        again.executeOperation();
        assertFalse(again.getSuccessFlag());
        shown(MessageBox.class).dispose();
        assertEquals("PDR2", rev.getNewRevAlt("PDR"));

        // from the structure editor, through its window: the window's top line's revision is baselined
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        window.setWindowTopLine(null, rev, null, null);
        BaselineOperation fromWindow = new BaselineOperation(session, null, rev, "second", "PDR2", "Simple Review", "Baseline_BL1_PDR2", "", window, false, false);
        fromWindow.executeOperation();
        assertTrue(fromWindow.getSuccessFlag());
        item.refresh();
        assertEquals("PDR2", item.getRelatedComponents("revision_list")[2].getProperty("item_revision_id"));
    }

    /** The window of a class once it shows. */
    private static Window shown(Class<?> type) throws InterruptedException
    {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    return w;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shows");
    }
}

package com.velnerix.iman.common.taskpane;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.*;

import org.junit.Test;

/**
 * The task pane's History section against the server stand-in started in-process: what it keeps
 * in the user's History preference as objects are opened.
 */
public class TCApplicationHistoryTest
{
    /** An object opened again moves to the top of the history; it is not listed twice. */
    @Test
    public void anObjectOpenedTwiceIsListedOnce() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        try {
            IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
            IMANComponentItem pump = items.create("H100", "A", "Item", "pump", "", null);
            IMANComponentItem valve = items.create("H101", "A", "Item", "valve", "", null);
            desktop.postApplication("com.velnerix.iman.explorer.ExplorerApplication");
            for (int i = 0; i < 300 && desktop.getCurrentApplication() == null; i++) {
                Thread.sleep(100);
            }
            TCApplicationHistory history = new TCApplicationHistory(new TCApplicationTaskPane(desktop.getCurrentApplication()));
            history.setPreferenceStr();
            history.insertMRUComponent(pump, "Explorer");
            history.insertMRUComponent(valve, "Explorer");
            history.insertMRUComponent(pump, "Explorer");
            String[] entries = session.getPreferenceService().getStringArray(1, "History");
            assertArrayEquals(new String[] { session.componentToString(pump) + ":Explorer", session.componentToString(valve) + ":Explorer" }, entries);
        } finally {
            portal.getDesktopManager().removeAIFDesktop(desktop);
        }
    }
}

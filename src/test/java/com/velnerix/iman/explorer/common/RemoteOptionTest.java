package com.velnerix.iman.explorer.common;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.IMANComponentSiteType;
import com.velnerix.iman.kernel.IMANSession;

import org.junit.Test;

/**
 * The search's remote options against the server stand-in started in-process: an ODS site is
 * listed unchecked, a site that is no ODS is not; once checked and saved, a new panel shows it
 * checked.
 */
public class RemoteOptionTest
{
    private static void idle(IMANSession session) throws Exception
    {
        Thread.sleep(300);
        for (int i = 0; i < 300 && !session.isIdle(); i++) {
            Thread.sleep(100);
        }
    }

    /** The row of the site of that name, -1 when the panel lists none. */
    private static int row(RemoteOptionPanel panel, String name)
    {
        for (int i = 0; i < panel.table.getRowCount(); i++) {
            if (name.equals(panel.table.getValueAt(i, 0).toString())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void anODSSiteCheckedStaysChecked() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentSiteType sites = (IMANComponentSiteType) session.getTypeComponent("POM_imc");
        sites.create("RODS", 701, "localhost", true, false);
        sites.create("RPLAIN", 702, "localhost", false, false);

        RemoteOptionPanel panel = new RemoteOptionPanel(session);
        panel.loadPreferences();
        idle(session);
        assertEquals(-1, row(panel, "RPLAIN"));
        int ods = row(panel, "RODS");
        assertEquals(Boolean.FALSE, panel.table.getValueAt(ods, 1));

        panel.table.setValueAt(Boolean.TRUE, ods, 1);
        panel.savingPreferences();
        idle(session);
        RemoteOptionPanel again = new RemoteOptionPanel(session);
        again.loadPreferences();
        idle(session);
        assertEquals(Boolean.TRUE, again.table.getValueAt(row(again, "RODS"), 1));
        session.logout();
    }
}

package com.velnerix.iman.commands.subman;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.IMANSession;

import org.junit.Test;

/**
 * The subscription manager against the server stand-in started in-process: its dialog opens when
 * the search limit preference is unset.
 */
public class SubmanDialogTest
{
    @Test
    public void opensWithTheSearchLimitUnset() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        session.getPreferenceService().setString(0, "WSOM_find_set_search_limit", "");
        new SubmanDialog(null, session, null).dispose();
    }
}

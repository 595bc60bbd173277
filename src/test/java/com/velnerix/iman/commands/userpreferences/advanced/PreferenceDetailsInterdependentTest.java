package com.velnerix.iman.commands.userpreferences.advanced;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.PreferenceObject;

import org.junit.Test;

/**
 * Index preferences against the server stand-in started in-process: a preference the advanced
 * bundle lists as interdependent (a table's shown columns, kept in step with their widths) is shown
 * locked, while another site preference stays open to the administrator.
 */
public class PreferenceDetailsInterdependentTest
{
    @Test
    public void interdependentPreferencesAreLocked() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");
        PreferenceSearchPanel search = new PreferenceSearchPanel(session);
        search.loadPreferences();
        for (int i = 0; i < 300 && (!session.isIdle() || search.getPreferenceObjects() == null); i++) {
            Thread.sleep(100);                                    // the preferences load in a queued operation
        }
        PreferenceDetailsPanel details = new PreferenceDetailsPanel(search);
        details.load(find(search, "WSColumnsShownPref"));
        assertFalse(details.modifyButton.isEnabled());
        details.load(find(search, "AE_dataset_default_keep_limit"));
        assertTrue(details.modifyButton.isEnabled());
    }

    private static PreferenceObject find(PreferenceSearchPanel search, String name)
    {
        return search.searchPreferences(name, "*", PreferenceObject.PREFERENCE_SEARCH_KEYS,
            PreferenceObject.PREFERENCE_IGNORE_CASE_AND_WORD)[0];
    }
}

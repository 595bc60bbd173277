package com.velnerix.iman.commands.userpreferences;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.IMANSession;

import java.util.Hashtable;

import org.junit.Test;

/**
 * Edit > Preferences against the server stand-in started in-process: the general panel reads the
 * stored insert preference, and the dialog's operation saves the one chosen, so that a panel built
 * anew shows it.
 */
public class UserPreferencesOperationTest
{
    @Test
    public void aChosenPreferenceIsSavedAndReadBack() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");

        GeneralUIPanel panel = new GeneralUIPanel(session);
        assertFalse(panel.insertSelectionPrefButton3.isSelected());
        panel.insertSelectionPrefButton3.setSelected(true);
        Hashtable<String, AbstractPreferencesPanel> panels = new Hashtable<>();
        panels.put("General", panel);
        new UserPreferencesOperation(session, panels, UserPreferencesDialog.APPLY_PRESSED).executeOperation();

        assertEquals("3", session.getPreferenceService().getString(0, GeneralUIPanel.WSOINSERTSELECTIONSPREF));
        assertTrue(new GeneralUIPanel(session).insertSelectionPrefButton3.isSelected());
    }
}

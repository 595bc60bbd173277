package com.velnerix.iman.commands.userpreferences;

import static org.junit.Assert.*;

import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.commands.login.LoginOperation;
import com.velnerix.iman.commands.login.servercb.ServerComboBox;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

import java.net.ServerSocket;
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
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        org.omg.CORBA.ORB orb = standin.server.ServerStandIn.start(port, "TcServer");
        Thread t = new Thread(orb::run);
        t.setDaemon(true);
        t.start();
        Registry.setString("AUTHENTICATOR", "com.velnerix.aif.AIFAuthenticatorSilent");
        Registry.setString("IIOP_SERVER_1.PORT", String.valueOf(port));
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = (IMANSession) portal.getKernel().getSessionManager().newSession(
            Registry.getRegistry("com.velnerix.aif.aif"), "com.velnerix.iman.explorer.ExplorerApplication");
        new LoginOperation(session, "infodba", "infodba", "", "",
            new ServerComboBox(session).getServerEntries()[0]).executeOperation();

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

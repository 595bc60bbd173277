package com.velnerix.mechatronics.commands;

import static org.junit.Assert.*;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.login.LoginOperation;
import com.velnerix.iman.commands.login.servercb.ServerComboBox;
import com.velnerix.iman.commands.newprocessgde.NewProcessGDEOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentGDE;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

import java.net.ServerSocket;

import org.junit.Test;

/**
 * File > New > Process variable as its operation runs it (the GDE type component creates a
 * ProcessVariable from its name and description, the paste command puts it into the selected
 * folder), against the server stand-in in-process.
 */
public class NewProcessVariableTest
{
    @Test
    public void aNewProcessVariableLandsInTheFolder() throws Exception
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
            Registry.getRegistry("com.velnerix.aif.aif"), "com.velnerix.mechatronics.explorer.MechatronicsExplorerApplication");
        new LoginOperation(session, "infodba", "infodba", "", "", new ServerComboBox(session).getServerEntries()[0]).executeOperation();
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        IMANComponentFolder home = session.getUser().getHomeFolder();

        new NewProcessGDEOperation(session, desktop, "Temp", "Coolant temperature", "ProcessVariable", false,
                                   new InterfaceAIFComponent[] { home }).executeOperation();

        home.refresh();
        IMANComponent made = null;
        for (AIFComponentContext c : home.getChildren()) {
            if ("Temp".equals(((IMANComponent) c.getComponent()).getProperty("object_name"))) {
                made = (IMANComponent) c.getComponent();
            }
        }
        assertTrue(String.valueOf(made), made instanceof IMANComponentGDE);
        assertEquals("ProcessVariable", made.getType());
        assertEquals("Coolant temperature", made.getProperty("object_desc"));
        portal.getDesktopManager().removeAIFDesktop(desktop);
        session.logout();
    }
}

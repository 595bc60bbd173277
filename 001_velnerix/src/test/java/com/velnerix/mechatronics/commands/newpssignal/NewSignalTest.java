package com.velnerix.mechatronics.commands.newpssignal;

import static org.junit.Assert.*;

import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.commands.login.LoginOperation;
import com.velnerix.iman.commands.login.servercb.ServerComboBox;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentPSSignal;
import com.velnerix.iman.kernel.IMANComponentPSSignalType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

import java.net.ServerSocket;

import org.junit.Test;

/**
 * File > New > Signal as its operation makes the signal (NewPSSignalOperation: the chosen signal
 * type's component creates it from the id, name, type and revision id), against the server
 * stand-in in-process; the signal is then found by its id with its first revision.
 */
public class NewSignalTest
{
    @Test
    public void aNewSignalIsFoundByItsIdWithItsRevision() throws Exception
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

        IMANComponentPSSignalType signals = (IMANComponentPSSignalType) session.getTypeComponent("Signal");
        assertNull(signals.find("SIG-1"));
        IMANComponentPSSignal made = signals.create("SIG-1", "Speed", "Signal", "A");

        IMANComponentPSSignal found = (IMANComponentPSSignal) signals.find("SIG-1");
        assertEquals(made, found);
        assertEquals("Speed", found.getProperty("object_name"));
        assertEquals("Signal", found.getType());
        IMANComponentItemRevision rev = found.getLatestItemRevision();
        assertEquals("A", rev.getProperty("item_revision_id"));
    }
}

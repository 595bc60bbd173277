package com.velnerix.iman.commands.itemidregistry;

import static org.junit.Assert.*;

import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.login.LoginOperation;
import com.velnerix.iman.commands.login.servercb.ServerComboBox;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

import java.net.ServerSocket;

import org.junit.Test;

/**
 * Tools > Multi-site > Item ID registry against the server stand-in started in-process: Register
 * on an item registers its id once (a second time is refused), Unregister frees it to be
 * registered again.
 */
public class ItemIdRegistryCommandTest
{
    @Test
    public void anItemIdIsRegisteredOnceUntilUnregistered() throws Exception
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
        InterfaceAIFComponent[] bolt = {
            ((IMANComponentItemType) session.getTypeComponent("Item")).create("IR1", "A", "", "Bolt", "", null) };

        new RegisterItemIdCommand(null, bolt).executeModal();
        try {
            new RegisterItemIdCommand(null, bolt).executeModal();
            fail("an id is registered once");
        } catch (Exception expected) {
        }
        new UnregisterItemIdCommand(null, bolt).executeModal();
        new RegisterItemIdCommand(null, bolt).executeModal();
    }
}

package com.velnerix.iman.types;

import static org.junit.Assert.*;

import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.commands.login.LoginOperation;
import com.velnerix.iman.commands.login.servercb.ServerComboBox;
import com.velnerix.iman.kernel.IMANComponentFolderType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

import java.net.ServerSocket;

import org.junit.Test;

/**
 * The types job against the server stand-in started in-process: a folder subtype created through
 * the type service call the folder type panel makes, found again by its name and below Folder; a
 * name already taken is refused.
 */
public class CreateTypeJobTest
{
    @Test
    public void aFolderSubtypeIsCreatedAndATakenNameIsRefused() throws Exception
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
            Registry.getRegistry("com.velnerix.aif.aif"), "com.velnerix.iman.types.TypesApplication");
        new LoginOperation(session, "infodba", "infodba", "", "", new ServerComboBox(session).getServerEntries()[0]).executeOperation();

        IMANComponentFolderType created = (IMANComponentFolderType) session.getTypeService().createType("ProjectFolder", "Folder");
        assertEquals("ProjectFolder", created.getTypeName());
        assertSame(created, session.getTypeComponent("ProjectFolder"));
        boolean below = false;
        for (IMANComponentType sub : session.getTypeService().getTypes("Folder")) {
            below |= sub == created;
        }
        assertTrue(below);
        try {
            session.getTypeService().createType("ProjectFolder", "Folder");
            fail("a type name already taken was given again");
        } catch (IMANException expected) {
            assertTrue(expected.getMessage().contains("ProjectFolder"));
        }
    }
}

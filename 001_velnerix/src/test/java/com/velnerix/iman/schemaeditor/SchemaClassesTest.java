package com.velnerix.iman.schemaeditor;

import static org.junit.Assert.*;

import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.commands.login.LoginOperation;
import com.velnerix.iman.commands.login.servercb.ServerComboBox;
import com.velnerix.iman.kernel.IMANAttribute;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.Test;

/**
 * The schema editor's view job against the server stand-in started in-process, through the class
 * calls its class and attribute trees make: the root class's subclasses, a class's superclass and
 * its attributes with their types; a class name that does not exist finds none.
 */
public class SchemaClassesTest
{
    @Test
    public void classesAndTheirAttributesAreShown() throws Exception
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
            Registry.getRegistry("com.velnerix.aif.aif"), "com.velnerix.iman.schemaeditor.SchemaEditorApplication");
        new LoginOperation(session, "infodba", "infodba", "", "",
            new ServerComboBox(session).getServerEntries()[0]).executeOperation();

        IMANClass root = session.getClassService().find("POM_object");
        IMANClass user = session.getClassService().find("User");
        assertTrue(Arrays.asList(root.getSubClasses()).contains(user));
        assertEquals(root, user.getSuperClass());
        IMANAttribute userId = null;
        for (IMANAttribute a : user.getAllIMANAttributes()) {
            if (a.getAttributeName().equals("user_id")) {
                userId = a;
            }
        }
        assertEquals(IMANAttribute.POM_string, userId.getAttributeType());
        assertNull(session.getClassService().find("NoSuchClass"));
        session.logout();
    }
}

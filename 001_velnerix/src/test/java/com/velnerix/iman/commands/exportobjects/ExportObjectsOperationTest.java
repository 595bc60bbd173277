package com.velnerix.iman.commands.exportobjects;

import static org.junit.Assert.*;

import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.login.LoginOperation;
import com.velnerix.iman.commands.login.servercb.ServerComboBox;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentSiteType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Tools > Export > Export objects against the server stand-in started in-process: Home is exported
 * to the remote site in the export format, and the export's meta file lands in the folder given.
 */
public class ExportObjectsOperationTest
{
    @Test
    public void homeIsExportedToARemoteSite() throws Exception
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
        IMANComponentFolder home = session.getUser().getHomeFolder();

        // the sites the site dialog offers: all but the session's own
        IMANComponent[] sites = ((IMANComponentSiteType) session.getTypeComponent("POM_imc")).extent();
        assertEquals(1, sites.length);
        assertEquals("remotesite", sites[0].getProperty("name"));

        File dir = new File(Files.createTempDirectory("export").toFile(), "Home");
        new ExportObjectsOperation(new InterfaceAIFComponent[] { home }, ExportObjectsOperation.iMAN_FORMAT, dir.getPath(),
            "for review", sites, "export", false, false).executeOperation();
        String meta = new String(Files.readAllBytes(new File(dir, "objects.meta").toPath()), "UTF-8");
        assertTrue(meta.contains("<object uid=\"" + home.getUid() + "\" type=\"Folder\">"));
        assertTrue(meta.contains(">Home<"));
    }
}

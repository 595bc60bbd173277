package com.velnerix.iman.commands.changeownership;

import static org.junit.Assert.*;

import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.commands.login.LoginOperation;
import com.velnerix.iman.commands.login.servercb.ServerComboBox;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupMember;
import com.velnerix.iman.kernel.IMANComponentGroupMemberType;
import com.velnerix.iman.kernel.IMANComponentGroupType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

import java.net.ServerSocket;

import org.junit.Test;

/**
 * Change ownership against the server stand-in started in-process: Home, owned by infodba in dba,
 * is given to infodba's membership of Project Administration through the operation the dialog
 * adds, and its owning group follows.
 */
public class ChangeOwnershipOperationTest
{
    @Test
    public void homeChangesOwningGroup() throws Exception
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
        assertEquals("dba", home.getProperty("owning_group"));

        IMANComponentGroup admin = ((IMANComponentGroupType) session.getTypeComponent("Group")).find("Project Administration");
        IMANComponentGroupMember[] members = ((IMANComponentGroupMemberType) session.getTypeComponent("GroupMember"))
            .find(session.getUser(), admin);
        assertEquals(1, members.length);
        ChangeOwnershipOperation op = new ChangeOwnershipOperation(new AIFComponentContext(null, home, null), members[0]);
        op.executeOperation();
        home.refresh();
        assertEquals("Project Administration", home.getProperty("owning_group"));
        assertEquals("infodba", home.getProperty("owning_user"));
    }
}

package com.velnerix.iman.accessmanager;

import static org.junit.Assert.*;

import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.commands.login.LoginOperation;
import com.velnerix.iman.commands.login.servercb.ServerComboBox;
import com.velnerix.iman.kernel.IMANComponentACL;
import com.velnerix.iman.kernel.IMANComponentACLType;
import com.velnerix.iman.kernel.IMANComponentAMTree;
import com.velnerix.iman.kernel.IMANComponentAMTreeType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

import java.net.ServerSocket;

import org.junit.Test;

/**
 * The access manager's add-rule job against the server stand-in started in-process, through the
 * calls the rule panel's addRule makes: a rule under the tree's root with a system ACL shows as
 * the root's child; a value the rule does not know is refused.
 */
public class AccessRuleJobTest
{
    @Test
    public void aRuleIsAddedUnderTheRootAndAnUnknownValueIsRefused() throws Exception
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
            Registry.getRegistry("com.velnerix.aif.aif"), "com.velnerix.iman.accessmanager.AccessManagerApplication");
        new LoginOperation(session, "infodba", "infodba", "", "", new ServerComboBox(session).getServerEntries()[0]).executeOperation();

        IMANComponentAMTree root = session.getIMANAccessControlService().getAMTree();
        IMANComponentACL acl = ((IMANComponentACLType) session.getTypeComponent("AM_ACL")).getACLsByType(IMANComponentACLType.SYSTEM_ACLS)[0];
        IMANComponentAMTreeType rules = (IMANComponentAMTreeType) session.getTypeComponent("AM_tree");
        IMANComponentAMTree rule = rules.create("Owning User", "infodba", root, null, acl);
        IMANComponentAMTree[] children = root.getChildrenNodes();
        assertEquals(1, children.length);
        assertEquals(rule, children[0]);
        assertEquals("infodba", rule.getRuleInfo().getRuleArg());
        assertEquals(acl, rule.getRuleInfo().getACL());
        try {
            rules.create("Owning User", "nobody", root, null, acl);
            fail("a user that is not there was taken as a rule's value");
        } catch (IMANException expected) {
            assertTrue(expected.getMessage().contains("nobody"));
        }
    }
}

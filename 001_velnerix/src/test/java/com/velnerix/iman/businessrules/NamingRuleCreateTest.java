package com.velnerix.iman.businessrules;

import static org.junit.Assert.*;

import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.commands.login.LoginOperation;
import com.velnerix.iman.commands.login.servercb.ServerComboBox;
import com.velnerix.iman.kernel.IMANComponentNameRule;
import com.velnerix.iman.kernel.IMANComponentNameRuleType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

import java.net.ServerSocket;

import org.junit.Test;

/**
 * The naming rule panel's create job against the server stand-in started in-process, through the
 * rule type call its create button makes: a rule with no patterns yet keeps none (the placeholder
 * pattern is taken off again), one with a pattern keeps it; a second rule of the same name is refused.
 */
public class NamingRuleCreateTest
{
    @Test
    public void aNamingRuleIsCreated() throws Exception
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
            Registry.getRegistry("com.velnerix.aif.aif"), "com.velnerix.iman.businessrules.BusinessRulesApplication");
        new LoginOperation(session, "infodba", "infodba", "", "",
            new ServerComboBox(session).getServerEntries()[0]).executeOperation();

        IMANComponentNameRuleType type = (IMANComponentNameRuleType) session.getTypeComponent("NameRule");
        IMANComponentNameRule empty = type.create("partids", null, false, null, null);
        assertEquals(0, empty.getPatterns().length);
        IMANComponentNameRule rule = type.create("docids", new String[] { "\"DOC\"nnnn" }, false, null, null);
        assertArrayEquals(new String[] { "\"DOC\"nnnn" }, rule.getPatterns());
        try {
            type.create("docids", null, false, null, null);
            fail("a rule name used twice");
        } catch (Exception e) {
            assertTrue(e.getMessage().contains("docids"));
        }
        session.logout();
    }
}

package com.velnerix.iman.businessrules;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.businessrules.common.NamingRuleDefaultPanel;
import com.velnerix.iman.kernel.IMANComponentNameRule;
import com.velnerix.iman.kernel.IMANComponentNameRuleType;
import com.velnerix.iman.kernel.IMANComponentNameFieldType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.NameFieldInfo;
import com.velnerix.util.Registry;

import org.junit.Test;

/**
 * The naming rule panel's create job against the server stand-in started in-process, through the
 * rule type call its create button makes: a rule with no patterns yet keeps none (the placeholder
 * pattern is taken off again), one with a pattern keeps it; a second rule of the same name is refused.
 * A rule's automatic numbering keeps its switch and its initial and largest values. Attach naming
 * rule lists the properties of each of its types, and a rule attached to one is found on it.
 */
public class NamingRuleCreateTest
{
    @Test
    public void aNamingRuleIsCreated() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.businessrules.BusinessRulesApplication");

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
        // Auto gen: on with its initial and largest values, then off, as the panel's Save sets it
        IMANComponentNameRule serials = type.create("serials", new String[] { "nnnn" }, true, "0001", "9999");
        assertTrue(serials.getAutogen());
        assertEquals("0001", serials.getInit());
        assertEquals("9999", serials.getMax());
        serials.setAutogen(false);
        assertFalse(serials.getAutogen());

        // Attach naming rule: each type of the tree lists properties it has, and a rule attached to one is found on it
        Registry reg = Registry.getRegistry("com.velnerix.iman.businessrules.common.common");
        for (String t : reg.getStringArray("namingRuleTypes")) {
            String[] props = reg.getStringArray(t + ".PROPERTIES");
            assertNotNull(t, props);
            for (String p : props) {
                assertNotNull(t + "." + p, session.getTypeComponent(t).getPropertyDescriptor(p));
            }
        }
        IMANComponentNameFieldType fields = (IMANComponentNameFieldType) session.getTypeComponent("NameField");
        NameFieldInfo info = new NameFieldInfo("Item", reg.getStringArray("Item.PROPERTIES")[0]);
        info.setAttachedNameRule(rule);
        fields.attachProperty(info);
        assertEquals(rule, fields.askAttachedRule("Item", info.getProperty()).getAttachedNameRule());
        session.logout();
    }

    @Test
    public void theAttachPanelMadeOnTheApplicationAloneShowsItsTree() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, BusinessRulesApplication.class.getName());
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication(BusinessRulesApplication.class.getName(), session);
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof BusinessRulesApplication); i++) {
            Thread.sleep(100);
        }
        NamingRuleDefaultPanel panel = new NamingRuleDefaultPanel(desktop.getCurrentApplication());
        panel.madeVisible(true);
        for (int i = 0; i < 100 && panel.getComponentCount() == 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(1, panel.getComponentCount());
    }
}

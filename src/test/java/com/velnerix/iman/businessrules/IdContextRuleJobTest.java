package com.velnerix.iman.businessrules;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.businessrules.common.IdContextRuleDefaultPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentIdContextRule;
import com.velnerix.iman.kernel.IMANComponentIdContextRuleType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.TypeInfo;

import org.junit.Test;

/**
 * The id context rule panel's Create type on the alias rules node against the server stand-in
 * started in-process, through the calls it makes: its context choices are the id contexts, and a
 * rule made, given a context and identifier type and saved, is listed in the rule tree by its
 * description and gives its context as an alias context.
 */
public class IdContextRuleJobTest
{
    @Test
    public void anAliasRuleIsMadeAndItsContextListed() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.businessrules.BusinessRulesApplication");
        IMANComponentIdContextRuleType rules = (IMANComponentIdContextRuleType) session.getTypeService().getTypeComponent("IdContextRule");
        // the panel's context and identifier type choices, as it asks for them
        TypeInfo[] choices = session.getTypeComponent("IdContext").getImanTypesSet(new String[] { "IdContext", "Identifier" }, new boolean[] { false, true });
        assertArrayEquals(new String[] { "Supplier", "Manufacturer" }, choices[0].getTypeNames());
        IMANComponent context = choices[0].getTypeComponentFromName("Supplier");

        IMANComponentIdContextRule rule = rules.ruleCreate("IdContextRule");
        rule.setReferenceProperty("idcontext", context);
        rule.setReferenceProperty("idfr_type", choices[1].getTypeComponentFromName("IdentifierRev"));
        rule.setReferenceProperty("idfbl_type", null);
        rule.setProperties(new String[] { "idcxt_rule", "object_desc" }, new String[] { "", "alias rule one" });
        rule.save();
        IMANComponentIdContextRuleType.resetIdContextRules();
        // the rule tree lists the rules as the objects of their class of types
        TypeInfo listed = session.getTypeComponent("IdContextRule").getImanTypes("IdContextRule", false);
        assertTrue(java.util.Arrays.asList(listed.getTypeUids()).contains(rule.getUid()));
        assertTrue(java.util.Arrays.asList(listed.getTypeNames()).contains("alias rule one"));
        IMANComponent[] aliases = rules.getAliasContexts();
        assertEquals(1, aliases.length);
        assertEquals(context, aliases[0]);
    }

    @Test
    public void thePanelMadeOnTheApplicationAloneShowsItsTree() throws Exception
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
        IdContextRuleDefaultPanel panel = new IdContextRuleDefaultPanel(desktop.getCurrentApplication());
        panel.madeVisible(true);
        for (int i = 0; i < 100 && panel.getComponentCount() == 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(1, panel.getComponentCount());
    }
}

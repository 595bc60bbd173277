package com.velnerix.iman.businessrules;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentIdContext;
import com.velnerix.iman.kernel.IMANComponentIdContextRule;
import com.velnerix.iman.kernel.IMANComponentIdContextRuleType;
import com.velnerix.iman.kernel.IMANSession;

import org.junit.Test;

/**
 * The id context rule panel's Create type on the alias rules node against the server stand-in
 * started in-process, through the calls it makes: a rule made, given its context and identifier
 * type and saved, gives its context as an alias context.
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
        IMANComponentIdContext context = rules.getAllAlternateContexts()[0];

        IMANComponentIdContextRule rule = rules.ruleCreate("IdContextRule");
        rule.setReferenceProperty("idcontext", context);
        rule.setReferenceProperty("idfr_type", session.getTypeService().getTypeComponent("IdentifierRev"));
        rule.setReferenceProperty("idfbl_type", null);
        rule.setProperties(new String[] { "idcxt_rule", "object_desc" }, new String[] { "", "alias rule one" });
        rule.save();
        IMANComponentIdContextRuleType.resetIdContextRules();
        IMANComponent[] aliases = rules.getAliasContexts();
        assertEquals(1, aliases.length);
        assertEquals(context, aliases[0]);
    }
}

package com.velnerix.iman.businessrules;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTypeService;
import com.velnerix.iman.kernel.PropRuleInfo;

import org.junit.Test;

/**
 * The property rule panel's save against the server stand-in started in-process, through the type
 * service calls it makes: a rule created for a type is listed for it, the type still describes the
 * property (the panel reads its descriptor when the row is selected again), and a deleted rule is
 * listed no more.
 */
public class PropertyRuleJobTest
{
    @Test
    public void aPropertyRuleIsCreatedListedAndDeleted() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.businessrules.BusinessRulesApplication");
        IMANTypeService types = session.getTypeService();

        types.createPropRule(new PropRuleInfo("Item", "object_desc", "", new String[] { "hello" }, 0, false, true, true));
        PropRuleInfo[] rules = types.getPropertyRules("Item");
        assertEquals(1, rules.length);
        assertEquals("object_desc", rules[0].getPropertyName());
        assertArrayEquals(new String[] { "hello" }, rules[0].getInitialValue());
        assertTrue(session.getTypeComponent("Item").getPropertyDescriptor("object_desc").isModifiable());

        types.deletePropRule("Item", "object_desc");
        assertEquals(0, types.getPropertyRules("Item").length);
    }
}

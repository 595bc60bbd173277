package com.velnerix.iman.businessrules;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.CopyRuleInfo;
import com.velnerix.iman.kernel.IMANDeepCopyRuleService;
import com.velnerix.iman.kernel.IMANSession;

import org.junit.Test;

/**
 * The deep copy rule panel's Apply against the server stand-in started in-process, through the
 * deep copy rule service calls its list tree makes: rules added a copy mode are listed for the type
 * and operation only and shown as inherited on a type below it, a rule made twice is refused, and a
 * changed or removed rule is read back so.
 */
public class DeepCopyRuleJobTest
{
    private static final String[] MODES = { "copy_as_object", "copy_as_reference", "no_copy" };

    @Test
    public void deepCopyRulesAreMadeListedChangedAndRemoved() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.businessrules.BusinessRulesApplication");
        IMANDeepCopyRuleService service = session.getIMANDeepCopyRuleService();
        CopyRuleInfo spec = new CopyRuleInfo("IMAN_specification", CopyRuleInfo.ALL_TYPES, false);
        CopyRuleInfo ref = new CopyRuleInfo("IMAN_reference", CopyRuleInfo.ALL_TYPES, false);

        service.createDeepCopyRulesGivenUid("ItemRevision", "SaveAs", MODES,
                                            new CopyRuleInfo[][] { { spec }, { ref }, {} });
        CopyRuleInfo[][] rules = service.getDeepCopyRules("ItemRevision", "SaveAs", MODES);
        assertEquals("IMAN_specification", rules[0][0].getRelation());
        assertEquals(CopyRuleInfo.ALL_TYPES, rules[0][0].getType());
        assertEquals("IMAN_reference", rules[1][0].getRelation());
        assertEquals(0, rules[2].length);
        assertEquals(0, service.getDeepCopyRules("ItemRevision", "Revise", MODES)[0].length);
        CopyRuleInfo[][] below = service.getDeepCopyRulesWithInheritanceInfo("MEOPRevision", "SaveAs", MODES);
        assertTrue(below[0][0].isInherited());
        assertFalse(service.getDeepCopyRulesWithInheritanceInfo("ItemRevision", "SaveAs", MODES)[0][0].isInherited());
        try {
            service.createDeepCopyRulesGivenUid("ItemRevision", "SaveAs", MODES, new CopyRuleInfo[][] { {}, {}, { spec } });
            fail("a rule made twice");
        } catch (Exception expected) {
        }

        service.modifyDeepCopyRules("ItemRevision", "SaveAs", MODES, new CopyRuleInfo[][] { {}, { ref }, {} },
                                    new CopyRuleInfo[][] { {}, { new CopyRuleInfo("IMAN_reference", CopyRuleInfo.ALL_TYPES, true) }, {} });
        assertTrue(service.getDeepCopyRules("ItemRevision", "SaveAs", MODES)[1][0].isRequired());
        service.removeDeepCopyRules("ItemRevision", "SaveAs", MODES, new CopyRuleInfo[][] { { spec }, {}, {} });
        rules = service.getDeepCopyRules("ItemRevision", "SaveAs", MODES);
        assertEquals(0, rules[0].length);
        assertEquals(1, rules[1].length);

        // each relation type the panel offers for the revision (its paste relations) is one a rule takes
        for (com.velnerix.iman.kernel.IMANPropertyDescriptor offered : session.getTypeComponent("ItemRevision").getPasteRelations()) {
            service.createDeepCopyRulesGivenUid("ItemRevision", "Revise", MODES,
                                                new CopyRuleInfo[][] { {}, { new CopyRuleInfo(offered.getName(), CopyRuleInfo.ALL_TYPES, false) }, {} });
        }
    }
}

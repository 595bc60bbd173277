package com.velnerix.iman.businessrules;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.IMANComponentImanGrm;
import com.velnerix.iman.kernel.IMANComponentImanGrmType;
import com.velnerix.iman.kernel.IMANComponentImanRelationType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTypeService;

import java.io.File;
import java.util.Vector;

import org.junit.Test;

/**
 * The GRM rule tab's apply, review and delete against the server stand-in started in-process,
 * through the ImanGRM type calls the tab makes: a rule created is found for its primary type, an
 * apply of the same types again changes that rule rather than adding one, and a deleted rule is
 * found no more.
 */
public class GrmRuleJobTest
{
    @Test
    public void aGrmRuleIsCreatedFoundAndDestroyed() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.businessrules.BusinessRulesApplication");
        IMANTypeService types = session.getTypeService();
        IMANComponentImanGrmType grm = (IMANComponentImanGrmType) types.getTypeComponent("ImanGRM");
        IMANComponentType person = types.getTypeComponent("Person"), role = types.getTypeComponent("Role");
        IMANComponentImanRelationType relation = (IMANComponentImanRelationType) types.getTypeComponent("ImanRelation");

        grm.createRule(person, new IMANComponentType[] { role }, relation, Integer.MAX_VALUE, Integer.MAX_VALUE, 41, new Vector());
        grm.createRule(person, new IMANComponentType[] { role }, relation, Integer.MAX_VALUE, 2, 41, new Vector());
        IMANComponentImanGrm[] found = grm.findRule(person, null, null, -1, -1, -1, -1);
        assertEquals(1, found.length);
        assertSame(role, found[0].getReferenceProperty(IMANComponentImanGrmType.SECO_OBJ_NAME));
        assertEquals(2, found[0].getIntProperty(IMANComponentImanGrmType.SECO_CAR_NAME));

        grm.destroyRule(found[0]);
        assertEquals(0, grm.findRule(person, role, relation, 1, -1, -1, -1).length);
    }

    /** The type search box's list (Return in it): every type below POM_object, those below its children too. */
    @Test
    public void theTypeSearchListsTypesBelowPomObject() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.businessrules.BusinessRulesApplication");
        java.util.List<String> names = java.util.Arrays.asList(session.getTypeService().getChildTypeNames("POM_object", "subtypes"));
        assertTrue(names.toString(), names.contains("Item") && names.contains("ItemRevision"));
    }

    /** The export button's file of the relation rules, then the import of it after the rule was deleted. */
    @Test
    public void anExportedGrmRuleIsImportedBack() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.businessrules.BusinessRulesApplication");
        IMANTypeService types = session.getTypeService();
        IMANComponentImanGrmType grm = (IMANComponentImanGrmType) types.getTypeComponent("ImanGRM");
        IMANComponentType group = types.getTypeComponent("Group"), role = types.getTypeComponent("Role");
        IMANComponentImanRelationType relation = (IMANComponentImanRelationType) types.getTypeComponent("ImanRelation");
        grm.createRule(group, new IMANComponentType[] { role }, relation, 3, 4, 41, new Vector());

        File file = File.createTempFile("rules", ".xml");
        file.delete();
        session.getImportExportService().exportBusinessRules(new String[] { "ImanGRM" }, file.getAbsolutePath());
        grm.destroyRule(grm.findRule(group, role, relation, -1, -1, -1, -1)[0]);
        File log = session.getImportExportService().importBusinessRules(file.getAbsolutePath());
        session.getImportExportService().importBusinessRules(file.getAbsolutePath());

        IMANComponentImanGrm[] found = grm.findRule(group, role, relation, -1, -1, -1, -1);
        assertEquals(1, found.length);
        assertEquals(4, found[0].getIntProperty(IMANComponentImanGrmType.SECO_CAR_NAME));
        assertTrue(new String(java.nio.file.Files.readAllBytes(log.toPath()), "UTF-8").contains("Imported ImanGRM"));
    }
}

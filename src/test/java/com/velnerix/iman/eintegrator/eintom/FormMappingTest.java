package com.velnerix.iman.eintegrator.eintom;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.IMANComponentExternalDataSourceType;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANComponentObjectMapping;
import com.velnerix.iman.kernel.IMANEintService;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;

import org.junit.Test;

/**
 * The eIntegrator's form mapping as the object mapping panel's Save runs it, behind its licence
 * (which the stand-in refuses, so the panel's buttons stay off): a new form type stored in a class
 * below ForeignData, a data source's table columns mapped onto its properties with one key, the
 * mapping and the query that finds its forms saved; a second mapping of the type is refused.
 */
public class FormMappingTest
{
    @Test
    public void aFormTypesMappingIsSavedOnce() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.eintegrator.eintadmin.EintAdminApplication");
        ((IMANComponentExternalDataSourceType) session.getTypeComponent("ExternalDataSource")).create("eint", "localhost", "eint", "PREV10_ODBC");
        session.getClassService().find("ForeignData").createSubClass("PartsFD_1");            // as New form type's save makes it
        IMANComponentFormType parts = ((IMANComponentFormType) session.getTypeComponent("Form")).createType("Parts", "", "PartsFD_1");

        save(session);
        IMANEintService eint = session.getEintService();
        IMANComponentObjectMapping[] mappings = eint.getObjectMappings(parts);
        assertEquals(1, mappings.length);
        assertEquals(2, mappings[0].getMappedProps().length);
        assertEquals(1, mappings[0].getMappedKeys().length);
        assertEquals("Parts parts", eint.getSavedQuery(parts).toString());
        assertEquals(2, eint.getSavedQuery(parts).describe().length);   // a form's name by each mapped property
        try {
            save(session);
            fail("a second mapping of a form type");
        } catch (IMANException expected) {
        }
        assertEquals(1, eint.getObjectMappings(parts).length);
    }

    /** A mapping saved with no key column chosen is shown by its data source's name. */
    @Test
    public void aMappingWithoutKeysIsNamedByItsSource() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.eintegrator.eintadmin.EintAdminApplication");
        ((IMANComponentExternalDataSourceType) session.getTypeComponent("ExternalDataSource")).create("eint", "localhost", "eint", "PREV10_ODBC");
        session.getClassService().find("ForeignData").createSubClass("PartsFD_1");
        IMANComponentFormType parts = ((IMANComponentFormType) session.getTypeComponent("Form")).createType("Parts", "", "PartsFD_1");

        eIntegratorAttrMapping mapping = new eIntegratorAttrMapping("eint", "Parts", session, false);
        mapping.setSQLStatement("SELECT part_name FROM i14k_parts");
        mapping.setAttrMapping(new String[] { "i14k_parts" }, new String[] { "part_name" },
                               new int[] { 12 }, new int[] { 40 }, new String[] { "part_name" });
        mapping.saveMappings("Parts parts");
        assertEquals("eint", session.getEintService().getObjectMappings(parts)[0].toString());
    }

    /** The mapping of the table i14k_parts onto Parts, keyed by its part number, as Save builds it. */
    private static void save(IMANSession session) throws Exception
    {
        eIntegratorAttrMapping mapping = new eIntegratorAttrMapping("eint", "Parts", session, false);
        mapping.setSQLStatement("SELECT part_no, part_name FROM i14k_parts");
        mapping.setAttrMapping(new String[] { "i14k_parts", "i14k_parts" }, new String[] { "part_no", "part_name" },
                               new int[] { 12, 12 }, new int[] { 20, 40 }, new String[] { "part_no", "part_name" });
        mapping.setKeyAttrMapping(new String[] { "i14k_parts" }, new String[] { "part_no" }, new int[] { 12 }, new int[] { 20 });
        mapping.saveMappings("Parts parts");
    }
}

package com.velnerix.iman.businessrules;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTypeService;

import java.util.Arrays;

import org.junit.Test;

/**
 * The compound property panel's add and remove against the server stand-in started in-process,
 * through the type service calls it makes with the arguments it passes: a reference's types can be
 * gone through to a source property, the definition is listed
 * for its type and labelled by its name and path, the type then describes the property and an
 * item shows its revisions' ids in it, a second property of the same name is refused, and a
 * deleted definition takes the property off the type.
 */
public class CompoundPropertyJobTest
{
    @Test
    public void aCompoundPropertyIsMadeShownAndDeleted() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.businessrules.BusinessRulesApplication");
        IMANTypeService types = session.getTypeService();
        IMANComponentItem item = ((IMANComponentItemType) session.getTypeComponent("Item")).create("CP1", "A", "", "Cp", "", null);

        // the attribute tree lists a reference's types to go on from: those of its referenced class
        assertTrue(Arrays.asList(session.getTypeComponent("Item").getIMANClass().getIMANAttribute("revision_list")
                                 .getAttributeReferencedClass().getTypes()).toString().contains("ItemRevision"));
        IMANComponent def = types.createCompoundPropertyDef("Item", "rev_ids", "ItemRevision", "item_revision_id",
                                                            "REF(revision_list,ItemRevision).item_revision_id", false);
        IMANComponent[] defs = types.getCompoundPropertyDefs("Item");
        assertEquals(1, defs.length);
        assertEquals("rev_ids", defs[0].getProperty("compound_prop_name"));
        assertArrayEquals(new String[] { "REF(revision_list,ItemRevision)", "item_revision_id" },
                          defs[0].getIMANProperty("object_hierarchy").getStringValueArray());
        assertNotNull(session.getTypeComponent("Item").getPropertyDescriptor("rev_ids"));
        assertEquals("A", item.getProperty("rev_ids"));
        try {
            types.createCompoundPropertyDef("Item", "rev_ids", "ItemRevision", "object_name",
                                            "REF(revision_list,ItemRevision).object_name", false);
            fail("a property name the type has");
        } catch (Exception expected) {
        }

        String typeName = def.getProperty("display_type_name");
        def.delete();
        session.getTypeComponent(typeName).clearCache(new String[] { "__PROPDESC__" });
        assertEquals(0, types.getCompoundPropertyDefs("Item").length);
        try {
            session.getTypeComponent("Item").getPropertyDescriptor("rev_ids");
            fail("a deleted compound property");
        } catch (Exception expected) {
        }
    }
}

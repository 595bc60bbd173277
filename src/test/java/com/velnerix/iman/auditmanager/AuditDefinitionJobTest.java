/*
 * Both tests start the in-process server, log in as the audit manager application and drive the
 * audit definition type directly. The first confirms that Folder is auditable and that check-in is
 * flagged for it, creates one definition, reads it back through extent() and find(), and expects a
 * duplicate create to fail. The second creates a definition on Item, rewrites its properties and
 * storage type, rereads it and deletes it.
 */
package com.velnerix.iman.auditmanager;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAuditDefinition;
import com.velnerix.iman.kernel.IMANComponentAuditDefinitionType;
import com.velnerix.iman.kernel.IMANComponentEvent;
import com.velnerix.iman.kernel.IMANComponentEventType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;

import java.util.Vector;

import org.junit.Test;

/**
 * The audit manager's create job against the server stand-in started in-process, through the
 * calls its panel makes: an event the type may audit (the second flags of the applicable events),
 * an audit definition created for it and listed with its type, event and properties; a second
 * definition of the same type and event is refused.
 */
public class AuditDefinitionJobTest
{
    @Test
    public void anAuditDefinitionIsCreatedAndListed() throws Exception
    {
        // A fresh start before login gives an empty store, which later asserts rely on when they
        // expect extent() to hold exactly the definitions made here.
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.auditmanager.AuditManagerApplication");

        IMANComponentAuditDefinitionType audits = (IMANComponentAuditDefinitionType) session.getTypeComponent("AuditDefinition");
        IMANComponentType folder = session.getTypeComponent("Folder");
        assertTrue(java.util.Arrays.asList(audits.getAuditableTypes()).contains(folder));
        IMANComponentEvent checkin = (IMANComponentEvent) ((IMANComponentEventType) session.getTypeComponent("ImanEventType")).find("__Checkin");
        // The result holds parallel Vectors: element 2 lists the events and element 1 holds a
        // Boolean flag at the same index, so the check-in event's index picks its flag; an absent
        // event gives index -1 and elementAt throws.
        Vector events = folder.getAllEventTypesApplicable("Folder");
        int i = ((Vector) events.elementAt(2)).indexOf(checkin);
        assertEquals(Boolean.TRUE, ((Vector) events.elementAt(1)).elementAt(i));

        IMANComponentAuditDefinition made = audits.create(folder, checkin, new String[] { "object_name" }, -1, null, null);
        // Storage type is set after creation, and the later read of the listed definition shows it
        // was kept.
        made.setStorageType(2);
        IMANComponent[] listed = audits.extent();
        assertEquals(1, listed.length);
        IMANComponentAuditDefinition audit = (IMANComponentAuditDefinition) listed[0];
        assertEquals("Folder", audit.getObjectTypeName());
        assertEquals("__Checkin", audit.getEventTypeName());
        assertArrayEquals(new String[] { "object_name" }, audit.getAuditProperties());
        assertEquals(2, audit.getStorageType());
        // find takes the type and event pair and returns an array whose first entry must be the
        // definition made above.
        assertEquals(made, audits.find(folder, checkin)[0]);
        try {
            // Even an empty property list is refused because the pair is taken, and the count
            // stays at one.
            audits.create(folder, checkin, new String[0], -1, null, null);
            fail("a second audit definition of the same type and event");
        } catch (IMANException expected) {
            assertTrue(expected.getMessage().contains("__Checkin"));
        }
        assertEquals(1, audits.extent().length);
    }

    /**
     * Modify type writes the definition's properties and storage type, Delete type takes it out of
     * the audit tree's list.
     */
    @Test
    public void anAuditDefinitionIsModifiedAndDeleted() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.auditmanager.AuditManagerApplication");
        IMANComponentAuditDefinitionType audits = (IMANComponentAuditDefinitionType) session.getTypeComponent("AuditDefinition");
        IMANComponentEvent modify = (IMANComponentEvent) ((IMANComponentEventType) session.getTypeComponent("ImanEventType")).find("__Modify");
        IMANComponentAuditDefinition audit = audits.create(session.getTypeComponent("Item"), modify, new String[] { "item_id" }, -1, null, null);

        audit.setAuditProperties(new String[] { "item_id", "object_desc" });
        audit.setStorageType(1);
        // Rereading from extent() makes the asserts check the stored values rather than the local
        // object; index 0 is the only definition.
        audit = (IMANComponentAuditDefinition) audits.extent()[0];
        assertArrayEquals(new String[] { "item_id", "object_desc" }, audit.getAuditProperties());
        assertEquals(1, audit.getStorageType());
        audit.delete();
        assertEquals(0, audits.extent().length);
    }
}

package com.velnerix.iman.commands;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAuditDefinitionType;
import com.velnerix.iman.kernel.IMANComponentEvent;
import com.velnerix.iman.kernel.IMANComponentEventType;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentFolderType;
import com.velnerix.iman.kernel.IMANComponentIdContext;
import com.velnerix.iman.kernel.IMANComponentIdContextRuleType;
import com.velnerix.iman.kernel.IMANComponentIdentifier;
import com.velnerix.iman.kernel.IMANComponentIdentifierType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentQueryType;
import com.velnerix.iman.kernel.IMANSession;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Shared commands a..m, each through the calls its dialog or operation makes, against the server
 * stand-in started in-process once.
 */
public class SharedCommandsAMTest
{
    private static IMANSession session;

    @BeforeClass
    public static void start() throws Exception
    {
        StandIn.start();
        session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");
    }

    /**
     * View > Audit > Audit manager: a folder made after its type is audited for creation is found by
     * the dialog's query (the entries its Find sends), not after a later date, and its audit
     * information names the event.
     */
    @Test
    public void anAuditedCreationIsFound() throws Exception
    {
        IMANComponentEvent create = (IMANComponentEvent) ((IMANComponentEventType) session.getTypeComponent("ImanEventType")).find("__Create");
        ((IMANComponentAuditDefinitionType) session.getTypeComponent("AuditDefinition"))
            .create(session.getTypeComponent("Folder"), create, new String[] { "object_desc" }, 1, null, null);
        IMANComponentFolder folder = ((IMANComponentFolderType) session.getTypeComponent("Folder")).create("audited", "kept", "");

        IMANComponentQuery query = (IMANComponentQuery) ((IMANComponentQueryType) session.getTypeComponent("ImanQuery")).find("__ViewAuditLog");
        AIFComponentContext[] found = query.getExecuteResults(new String[] { "ObjectName", "EventTypeName", "object_desc" },
            new String[] { "audited", "__Create", "kept" });
        assertEquals(1, found.length);
        assertEquals("infodba", ((IMANComponent) found[0].getComponent()).getProperty("user_id"));
        assertEquals(0, query.getExecuteResults(new String[] { "ObjectName", "CreatedAfter" },
            new String[] { "audited", "01-Jan-2999 00:00" }).length);
        assertTrue(folder.getAuditInfo(false).startsWith("__Create infodba"));
    }

    /**
     * File > New > Alternate ID: the item's type offers the seeded rule's context and identifier
     * type; the identifiers made for the item and its revision carry the id given and are listed
     * among the item's alternate ids.
     */
    @Test
    public void anAlternateIdIsMadeByTheItemsRule() throws Exception
    {
        IMANComponentItem item = ((IMANComponentItemType) session.getTypeComponent("Item"))
            .create("000700", "A", "Item", "bracket", "", null);
        IMANComponentIdContextRuleType rules = (IMANComponentIdContextRuleType) session.getTypeComponent("IdContextRule");
        IMANComponentIdContext[] contexts = rules.getAlternateContexts(item.getTypeComponent());
        assertEquals("[Supplier]", java.util.Arrays.toString(contexts));
        IMANComponentIdentifierType type = rules.getAlternateTypes(item.getTypeComponent(), contexts[0])[0];
        String[] next = type.getNewAltIds(contexts[0]);

        IMANComponentIdentifier[] ids = type.createAltIdentifier(type.getTypeName(), item, item.getLatestItemRevision(), contexts[0]);
        ids[0].setProperties(new String[] { "idfr_id", "object_name" }, new String[] { next[0], "acme" });
        ids[1].setProperties(new String[] { "idfr_id" }, new String[] { next[1] });
        item.refresh();
        assertEquals(ids[0], item.getIMANProperty("altid_list").getReferenceValueArray()[0]);
        assertEquals(next[0], ids[0].getProperty("idfr_id"));
        assertNotEquals(next[0], type.getNewAltIds(contexts[0])[0]);
    }
}

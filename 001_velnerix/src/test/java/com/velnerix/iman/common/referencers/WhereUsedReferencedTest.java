package com.velnerix.iman.common.referencers;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.*;

import org.junit.Test;

/**
 * The referencers' where-used and where-referenced jobs against the server stand-in started
 * in-process: an assembly revision holding a part revision in its structure is where the part is
 * used, the part's item and the assembly are where its revision is referenced, and the top
 * revision is used nowhere.
 */
public class WhereUsedReferencedTest
{
    @Test
    public void aPartIsUsedInItsAssemblyAndReferencedByItsItem() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentFolder home = session.getUser().getHomeFolder();
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentItem assembly = items.create("A1", "Assembly", "", "A", "Assembly", home);
        IMANComponentItem part = items.create("P1", "Part", "", "A", "Part", home);
        IMANComponentItemRevision top = assembly.getLatestItemRevision(), child = part.getLatestItemRevision();
        top.add("ps_children", child);

        IMANComponent[] used = child.whereUsed(IMANComponentItemRevision.WHERE_USED_PRECISE);
        assertEquals(1, used.length);
        assertEquals(top, used[0]);
        assertEquals(1, part.whereUsed(IMANComponentItemRevision.WHERE_USED_ALL).length);
        assertEquals(0, top.whereUsed(IMANComponentItemRevision.WHERE_USED_PRECISE).length);

        AIFComponentContext[] referencers = child.whereReferenced();
        assertEquals(2, referencers.length);
        assertEquals(top, referencers[0].getComponent());
        assertEquals("ps_children", referencers[0].getContext());
        assertEquals(part, referencers[1].getComponent());
        assertEquals("revision_list", referencers[1].getContext());
        assertEquals(home, part.whereReferenced()[0].getComponent());
    }
}

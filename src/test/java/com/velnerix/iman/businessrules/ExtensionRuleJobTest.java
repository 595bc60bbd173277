package com.velnerix.iman.businessrules;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.BMFExtension;
import com.velnerix.iman.kernel.BMFExtensionDescriptor;
import com.velnerix.iman.kernel.BMFExtensionPoint;
import com.velnerix.iman.kernel.BMFOperation;
import com.velnerix.iman.kernel.BMFService;
import com.velnerix.iman.kernel.IMANSession;

import org.junit.Test;

/**
 * The extension rule tab's define panel against the server stand-in started in-process, through
 * the calls its create, modify and delete buttons and its list make: a defined extension is listed
 * and read back as the user's own, a second of the same name is refused, a change is read back,
 * and a deleted one is listed no more. The assign panel's calls: an operation of a type (or of a
 * parent type) lists its extension points, an extension is available at the points its validity
 * names, and one put at a point is read back, changed and taken off.
 */
public class ExtensionRuleJobTest
{
    @Test
    public void anExtensionIsDefinedChangedAndDeleted() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.businessrules.BusinessRulesApplication");
        BMFService bmf = session.getBMFService();

        String uid = bmf.createExtension("checkName", "libcheck", 1, new String[] { "name;String;1" }, new String[] { "Item;ITEM_create" });
        BMFExtension[] all = bmf.getAllExtensions(3);
        assertEquals(1, all.length);
        assertEquals("checkName", all[0].getName());
        BMFExtension read = bmf.getExtensionDetails(uid);
        assertEquals("libcheck", read.getLibName());
        assertTrue(read.isExternal());
        assertArrayEquals(new String[] { "Item;ITEM_create" }, read.getValidity());
        try {
            bmf.createExtension("checkName", "libother", 1, new String[0], new String[0]);
            fail("a name used already");
        } catch (Exception expected) {
        }

        bmf.updateExtensionDetails(uid, "checkName", "libcheck2", 2, new String[0], 0, new String[] { "Item;ITEM_create" });
        read = bmf.getExtensionDetails(uid);
        assertEquals("libcheck2", read.getLibName());
        assertEquals(2, read.getLangType());
        bmf.deleteExtension(uid);
        assertEquals(0, bmf.getAllExtensions(3).length);
    }

    @Test
    public void anExtensionIsPutAtAnOperationsExtensionPoint() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.businessrules.BusinessRulesApplication");
        BMFService bmf = session.getBMFService();
        String uid = bmf.createExtension("stampRev", "libstamp", 1, new String[0], new String[] { "TYPE:ItemRevision:ITEM_copy_rev:3" });

        // a type below ItemRevision has its operations; the extension is available at the post-action point
        BMFOperation copy = null;
        for (BMFOperation op : bmf.getBMOperationsForType("MEOPRevision")) {
            copy = op.getMsgName().equals("ITEM_copy_rev") ? op : copy;
        }
        BMFExtensionPoint post = null;
        for (BMFExtensionPoint point : bmf.getExtensionPointsForOperation(copy.getUid())) {
            post = point.getType() == 3 ? point : post;
        }
        assertEquals("stampRev", bmf.getAvailableExtensForType("MEOPRevision", "ITEM_copy_rev", 3)[0].getName());
        assertEquals(0, bmf.getAvailableExtensForType("Item", "ITEM_create", 3).length);

        BMFExtensionDescriptor desc = new BMFExtensionDescriptor();
        desc.setUid("");
        desc.setBmfExtension(bmf.getExtensionDetails(uid));
        desc.setArgs(new String[] { "A" });
        desc.setCondition("true");
        bmf.insertExtension(copy.getUid(), post, desc, 0);
        BMFExtensionDescriptor[] there = bmf.getExtensionPointDetails(post.getUid()).getExtnDescriptorList();
        assertEquals(1, there.length);
        assertEquals("stampRev", there[0].getBmfExtension().getName());
        assertEquals("true", there[0].getCondition());
        desc.setCondition("false");
        bmf.updateExtensionPointDesc(copy.getUid(), post.getUid(), desc);
        assertEquals("false", bmf.getExtensionPointDetails(post.getUid()).getExtnDescriptorList()[0].getCondition());
        bmf.removeExtensionFromExtenPnt(copy.getUid(), post, there[0]);
        assertEquals(0, bmf.getExtensionPointDetails(post.getUid()).getExtnDescriptorList().length);
    }
}

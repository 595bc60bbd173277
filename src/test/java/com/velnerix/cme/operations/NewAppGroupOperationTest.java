package com.velnerix.cme.operations;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.*;

import org.junit.Test;

/**
 * AV's Insert > New AV on the end item: the new assembly view is an appearance group under the
 * end item's appearance root, attached to the item as an ME view; an end item with no BOM view
 * has no appearance root, and no view is made.
 */
public class NewAppGroupOperationTest
{
    @Test
    public void anAssemblyViewIsMadeOnlyOnAnEndItemWithABOMView() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.cme.av.AVApplication");
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponentBOMViewRevisionType bvrs = (IMANComponentBOMViewRevisionType) session.getTypeComponent("PSBOMViewRevision");
        IMANComponentBOMWindowType windows = (IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow");
        IMANComponentItem plain = items.create("AV400", "A", "Item", "plain", "", null);
        IMANComponentItem frame = items.create("AV410", "A", "Item", "frame", "", null);
        bvrs.create("AV410", "A", bvrs.getAvailableViewTypes("AV410", "A")[0], false);

        new NewAppGroupOperation(session, null, "AppearanceGroup", "v0", "", null,
            windows.create((IMANComponentRevisionRule) null).setWindowTopLine(plain, null, null, null), null).executeOperation();
        assertEquals(0, plain.getRelatedComponents("IMAN_MEView").length);

        IMANComponentBOMLine top = windows.create((IMANComponentRevisionRule) null).setWindowTopLine(frame, null, null, null);
        new NewAppGroupOperation(session, null, "AppearanceGroup", "welding view", "", null, top, null).executeOperation();
        frame.refresh();
        IMANComponent[] views = frame.getRelatedComponents("IMAN_MEView");
        assertEquals(1, views.length);
        assertEquals("welding view", views[0].getProperty("object_name"));
    }
}

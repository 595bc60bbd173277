package com.velnerix.iman.ecmanagement;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentEngineeringChange;
import com.velnerix.iman.kernel.IMANComponentEngineeringChangeType;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;

import java.util.Arrays;

import org.junit.Test;

/**
 * The ECM viewer's job on a change, against the server stand-in started in-process: a change made
 * as New ECM makes it, its folders, an affected and a problem item put in them, and the problem set
 * for the affected item and taken off again as the affected-to-problem dialog does; an item put in
 * a folder the change has not is refused.
 */
public class ECMFoldersTest
{
    @Test
    public void anAffectedItemGetsItsProblemAndLosesIt() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.ecmanagement.ECMViewerApplication");
        IMANComponentItemType items = (IMANComponentItemType) session.getTypeComponent("Item");
        IMANComponent wheel = items.create("WHEEL", "Wheel", "", "A", "Wheel", null).getLatestItemRevision();
        IMANComponent frame = items.create("FRAME", "Frame", "", "A", "Frame", null).getLatestItemRevision();

        IMANComponentEngineeringChangeType ecType = (IMANComponentEngineeringChangeType) session.getTypeComponent("EngineeringChange");
        IMANComponentEngineeringChange ec = ecType.create("EC1", "A", "Brakes", "Change", "Worn brakes");
        assertTrue(Arrays.asList(ecType.getECFolderNames()).contains("affected_rev_list"));
        String problems = session.getPreferenceService().getString(4, "ECM_prev_structure_relation_name");
        ec.attachRelatedItems("affected_rev_list", new IMANComponent[] { wheel });
        ec.attachRelatedItems(problems, new IMANComponent[] { frame });
        assertEquals(Arrays.asList(frame), Arrays.asList(ec.getContents(problems)));
        assertTrue(ec.isAffectedItem(wheel));
        assertFalse(ec.isAffectedItem(frame));

        ec.setProblemOfAffected(wheel, frame);                          // the dialog's Create
        assertEquals(frame, ec.getProblemOfAffected(wheel));
        ec.setProblemOfAffected(wheel, ec.getProblemOfAffected(wheel)); // its Delete
        assertFalse(ec.isProblemRelnSet(wheel));

        try {
            ec.attachRelatedItems("Brakes", new IMANComponent[] { wheel });
            fail("a folder the change has not");
        } catch (IMANException e) {
            assertEquals(1, ec.getContents("affected_rev_list").length);
        }
    }
}

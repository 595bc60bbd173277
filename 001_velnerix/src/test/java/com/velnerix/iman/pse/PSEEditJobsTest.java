package com.velnerix.iman.pse;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.commands.PackCommand;
import com.velnerix.iman.pse.commands.UnpackCommand;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The structure editor's other edit jobs on the lines of a BOM window, through the commands its
 * menus start, against the server stand-in started in-process: pack and unpack.
 */
public class PSEEditJobsTest
{
    private static IMANSession session;
    private static IMANComponentItemType items;

    @BeforeClass
    public static void start() throws Exception
    {
        StandIn.start();
        session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.pse.PSEApplication");
        items = (IMANComponentItemType) session.getTypeComponent("Item");
    }

    @AfterClass
    public static void stop() throws Exception
    {
        session.logout();
    }

    /** The top line of a new window on a new item revision named by the id. */
    private static IMANComponentBOMLine structure(String id) throws Exception
    {
        IMANComponentItemRevision rev = items.create(id, id, "", "A", id, null).getLatestItemRevision();
        IMANComponentBOMWindow window = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create((IMANComponentRevisionRule) null);
        return window.setWindowTopLine(null, rev, null, null);
    }

    private static void idle() throws Exception
    {
        Thread.sleep(300);
        for (int i = 0; i < 300 && !session.isIdle(); i++) {
            Thread.sleep(100);
        }
    }

    @Test
    public void packAndUnpackTheLinesOfOneRevision() throws Exception
    {
        // Edit > Pack on one of two lines of the same wheel: one line stands for both; Unpack shows both again
        IMANComponentBOMLine top = structure("PK-CAR");
        IMANComponentItemRevision wheel = items.create("PK-WHEEL", "Wheel", "", "A", "Wheel", null).getLatestItemRevision();
        IMANComponentBOMLine w = top.add((IMANComponentItem) null, wheel, null, false);
        top.add((IMANComponentItem) null, wheel, null, false);
        new PackCommand(new IMANComponentBOMLine[] { w });
        idle();
        w.clearCache();
        assertTrue(w.isPacked());
        assertEquals(1, top.getChildren().length);

        new UnpackCommand(new IMANComponentBOMLine[] { w });
        idle();
        w.clearCache();
        top.clearCache();
        assertFalse(w.isPacked());
        assertEquals(2, top.getChildren().length);
    }
}

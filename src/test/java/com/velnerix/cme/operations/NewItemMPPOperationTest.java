package com.velnerix.cme.operations;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentMEOP;
import com.velnerix.iman.kernel.IMANComponentMEOPRevision;
import com.velnerix.iman.kernel.IMANComponentMEProcess;
import com.velnerix.iman.kernel.IMANComponentMEProcessRevision;
import com.velnerix.iman.kernel.IMANComponentMEProcessType;
import com.velnerix.iman.kernel.IMANSession;

import org.junit.Test;

/**
 * The manufacturing new-item job (Insert > New item MPP) against the server stand-in started
 * in-process: a process and an operation are created of their own types, with revisions of their
 * revision types, and put into the user's Newstuff folder; the dialog's check for an id in use
 * finds the process by its id.
 */
public class NewItemMPPOperationTest
{
    @Test
    public void aProcessAndAnOperationAreCreated() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.cme.av.AVApplication");
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();

        NewItemMPPOperation process = new NewItemMPPOperation(session, desktop, "Body welding", "P100", "A",
            "welds the body", "MEProcess", null, false, null, null, null);
        process.executeOperation();
        assertTrue(process.getSuccessFlag());
        NewItemMPPOperation operation = new NewItemMPPOperation(session, desktop, "Spot weld", "OP10", "A",
            "", "MEOP", null, false, null, null, null);
        operation.executeOperation();

        IMANComponentMEProcess created = (IMANComponentMEProcess) process.getNewItem();
        assertEquals("Body welding", created.getProperty("object_name"));
        assertTrue(created.getLatestItemRevision() instanceof IMANComponentMEProcessRevision);
        assertTrue(operation.getNewItem() instanceof IMANComponentMEOP);
        assertTrue(((IMANComponentMEOP) operation.getNewItem()).getLatestItemRevision() instanceof IMANComponentMEOPRevision);
        IMANComponentFolder newstuff = session.getUser().getNewStuffFolder();
        newstuff.refresh();
        assertEquals(created, newstuff.getChildren()[0].getComponent());
        // the id the dialog refuses as in use
        assertEquals(created, ((IMANComponentMEProcessType) session.getTypeComponent("MEProcess")).find("P100"));
        desktop.dispose();
    }

    @Test
    public void anUnknownTemplateIdOpensNothing() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.cme.av.AVApplication");
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();

        NewItemMPPOperation op = new NewItemMPPOperation(session, desktop, "Cell", "C100", "A", "", "MEProcess",
            null, true, null, null, null, null, "NO-SUCH-TEMPLATE", null);
        op.executeOperation();
        assertNull(op.getNewItem());
        desktop.dispose();
    }
}

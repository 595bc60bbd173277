package com.velnerix.iman.commands.reserve;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.commands.cancelcheckout.CancelCheckOutOperation;
import com.velnerix.iman.commands.unreserve.UnreserveOperation;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentFolderType;
import com.velnerix.iman.kernel.IMANSession;

import org.junit.Test;

/**
 * Tools > Check-in/out against the server stand-in started in-process: a folder checked out is
 * reserved, checked in it is free again; checked out once more and cancelled, it is free too.
 */
public class ReserveOperationTest
{
    @Test
    public void aFolderIsCheckedOutCheckedInAndItsCheckOutCancelled() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentFolder home = session.getUser().getHomeFolder();
        IMANComponentFolder parts = ((IMANComponentFolderType) session.getTypeComponent("Folder")).create("parts", "", home.getUid());
        AIFComponentContext context = new AIFComponentContext(home, parts, "contents");

        new ReserveOperation(context, "", "for a change", (short) 0).executeOperation();
        parts.refresh();
        assertTrue(session.getReservationService().isReserved(parts));

        new UnreserveOperation(context).executeOperation();
        parts.refresh();
        assertFalse(session.getReservationService().isReserved(parts));

        new ReserveOperation(context).executeOperation();
        new CancelCheckOutOperation(context).executeOperation();
        parts.refresh();
        assertFalse(session.getReservationService().isReserved(parts));
    }
}

package com.velnerix.iman.commands.checkoutnotification;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentUserType;
import com.velnerix.iman.kernel.IMANComponentVolume;
import com.velnerix.iman.kernel.IMANSession;

import java.util.Arrays;

import org.junit.Test;

/**
 * Tools > Cico > Notify list against the server stand-in started in-process, as its dialog runs
 * the operation: the user added to Home's list is listed, and taken off it again, and taken off
 * for another user.
 */
public class CheckOutNotificationOperationTest
{
    @Test
    public void aUserIsAddedToAndRemovedFromTheNotifyList() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentFolder home = session.getUser().getHomeFolder();
        assertEquals(0, session.getReservationService().getNotificationList(home).length);

        IMANComponent[] user = { session.getUser() };
        new CheckOutNotificationOperation(home, user, null).executeOperation();
        IMANComponent[] listed = session.getReservationService().getNotificationList(home);
        assertEquals(1, listed.length);
        assertEquals(session.getUser(), listed[0]);

        new CheckOutNotificationOperation(home, (IMANComponent[]) null, listed).executeOperation();
        assertEquals(0, session.getReservationService().getNotificationList(home).length);

        // the dialog's list edited from infodba to another user: infodba is taken off, the other put on
        IMANComponent other = ((IMANComponentUserType) session.getTypeComponent("User")).create("cico", "cico", "cico", "cico", session.getGroup(), (IMANComponentVolume) null);
        new CheckOutNotificationOperation(home, user, null).executeOperation();
        new CheckOutNotificationOperation(home, new IMANComponent[] { other }, user).executeOperation();
        assertEquals(Arrays.asList(other), Arrays.asList(session.getReservationService().getNotificationList(home)));
    }
}

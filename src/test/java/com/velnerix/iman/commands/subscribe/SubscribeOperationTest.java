package com.velnerix.iman.commands.subscribe;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentEventType;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentSubscriptionActionHandlerType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANSubscriptionManagerService;

import java.util.Date;

import org.junit.Test;

/**
 * Subscribe against the server stand-in started in-process: the subscription manager runs, the
 * operation subscribes the user to Home's check-in event, the manager finds that subscription, an
 * edit gives it an expiry date, and subscribing the same way again is refused.
 */
public class SubscribeOperationTest
{
    @Test
    public void homeIsSubscribedOnceAndFound() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentFolder home = session.getUser().getHomeFolder();
        IMANSubscriptionManagerService manager = session.getSubscriptionManagerService();
        assertTrue(manager.isEnabled());

        String[] notify = { session.getUser().getUserId() };
        new SubscribeOperation(null, home, session.getUser(), "__Checkin", null, null, notify, false,
            null, null, null, null, false).executeOperation();
        IMANComponent event = ((IMANComponentEventType) session.getTypeComponent("ImanEventType")).find("__Checkin");
        IMANComponent handler = ((IMANComponentSubscriptionActionHandlerType) session.getTypeComponent("ImanActionHandler"))
            .find("IMAN_Smtp_Mail_Notify");
        IMANComponent subscription = manager.findSubscription(home, session.getUser(), event, handler);
        assertNotNull(subscription);

        // Edit subscription: the new expiry is kept as the expiry, which the edit dialog reads back
        Date expiry = new Date((System.currentTimeMillis() / 1000 + 864000) * 1000);
        new SubscribeOperation(subscription, home, session.getUser(), "__Checkin", expiry, null, notify, false,
            null, null, null, null, false).executeOperation();
        subscription.refresh();
        assertEquals(expiry, subscription.getDateProperty("expiration_date"));
        assertNull(subscription.getDateProperty("execution_time"));

        // an "Item revision created" subscription keeps its revision option: the edit dialog reads it back as the value's prefix
        new SubscribeOperation(null, home, session.getUser(), "__Item_Rev_Create", null, null, notify, 3,
            new String[] { "ItemRevision" }, new String[] { "" }, new String[] { "=" }, new String[] { "AND" }, false).executeOperation();
        IMANComponent revCreate = manager.findSubscription(home, session.getUser(),
            ((IMANComponentEventType) session.getTypeComponent("ImanEventType")).find("__Item_Rev_Create"), handler);
        assertEquals("LineRevision.", ((String[]) manager.askConditions(revCreate).elementAt(1))[0]);
        new SubscribeOperation(revCreate, home, session.getUser(), "__Item_Rev_Create", null, null, notify, 2,
            null, null, null, null, false).executeOperation();
        assertEquals("BaseRevision.", ((String[]) manager.askConditions(revCreate).elementAt(1))[0]);

        try {
            manager.subscribe(home, session.getUser(), event, handler, null, null, notify, 0, null, null, null, null);
            fail("a second equal subscription was accepted");
        } catch (Exception expected) {
        }
    }
}

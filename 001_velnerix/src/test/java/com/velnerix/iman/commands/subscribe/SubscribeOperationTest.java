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

        try {
            manager.subscribe(home, session.getUser(), event, handler, null, null, notify, 0, null, null, null, null);
            fail("a second equal subscription was accepted");
        } catch (Exception expected) {
        }
    }
}

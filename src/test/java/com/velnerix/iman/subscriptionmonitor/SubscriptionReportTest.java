package com.velnerix.iman.subscriptionmonitor;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.commands.subscribe.SubscribeOperation;
import com.velnerix.iman.kernel.IMANClassService;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentEvent;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentSubscriptionActionHandlerType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANSubscriptionManagerService;
import com.velnerix.util.ComponentPrinter;

import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;

import javax.swing.JPanel;
import javax.swing.RepaintManager;

import org.junit.Test;

/**
 * The subscription monitor's subscription report against the server stand-in started in-process:
 * a subscription made by the subscribe command is listed, with its event type, by the report's
 * query for the mail notification handler, and not by a query for another handler. The event a
 * subscription waits for (its item checked in) is queued: an event on its target in the
 * event queue, an action in the action queue, as the queues find them, run at the event's time.
 */
public class SubscriptionReportTest
{
    @Test
    public void aSubscriptionIsListedByItsHandler() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.subscriptionmonitor.SubscriptionMonitorApplication");
        new SubscribeOperation(null, session.getUser().getHomeFolder(), session.getUser(), "__Checkin", null, null,
            new String[] { "infodba" }, false, null, null, null, null, false).executeOperation();

        IMANComponentSubscriptionActionHandlerType handlers = (IMANComponentSubscriptionActionHandlerType) session.getTypeComponent("ImanActionHandler");
        IMANSubscriptionManagerService manager = session.getSubscriptionManagerService();
        IMANComponent[] listed = manager.listSubscriptions(null, null, null, handlers.find(ReportPanel.ACTION_HANDLER_NOTIFICATION),
                                                           null, null, false, null, null, false);
        assertEquals(1, listed.length);
        assertEquals(session.getUser().getHomeFolder(), listed[0].getReferenceProperty("target"));
        assertEquals("__Checkin", ((IMANComponentEvent) listed[0].getReferenceProperty("event_type")).askId());
        assertEquals(0, manager.listSubscriptions(null, null, null, handlers.find("TC_Refresh_Notify_Transient"),
                                                  null, null, false, null, null, false).length);
    }

    @Test
    public void aSubscribedChangeIsQueued() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.subscriptionmonitor.SubscriptionMonitorApplication");
        IMANComponentItem pump = ((IMANComponentItemType) session.getTypeComponent("Item")).create("P200", "A", "Item", "pump", "", null);
        new SubscribeOperation(null, pump, session.getUser(), "__Checkin", null, null,
            new String[] { "infodba" }, false, null, null, null, null, false).executeOperation();
        IMANClassService classes = session.getClassService();
        session.getReservationService().reserve(pump);                 // checked out: not the event waited for
        assertEquals(0, classes.findByClass("ImanEvent", "objectstr_of_target", "*").length);

        session.getReservationService().unreserve(pump);
        IMANComponent[] events = classes.findByClass("ImanEvent", "objectstr_of_target", "*");
        assertEquals(1, events.length);
        assertEquals(pump, events[0].getReferenceProperty("target"));
        assertEquals("__Checkin", ((IMANComponentEvent) events[0].getReferenceProperty("event_type")).askId());
        IMANComponent[] actions = classes.findByClass("ImanAction", "objectstr_of_target", "*");
        assertEquals(1, actions.length);
        assertEquals("__Checkin", actions[0].getProperty("eventtype_id"));
        assertEquals("dba", events[0].getProperty("owning_group"));    // the queues' owning group column: the session's group
        assertEquals("dba", actions[0].getProperty("owning_group"));
        assertEquals(events[0].getDateProperty("creation_date"), actions[0].getDateProperty("execution_time"));   // no time of its own: the event's
    }

    @Test
    public void printingTheChartLeavesPaintingDoubleBuffered() throws Exception
    {
        // the report's Print draws its chart area through a ComponentPrinter
        JPanel chartArea = new JPanel();
        chartArea.setSize(300, 200);
        new ComponentPrinter(chartArea).print(new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB).getGraphics(), new PageFormat(), 0);
        assertTrue(RepaintManager.currentManager(chartArea).isDoubleBufferingEnabled());
    }
}

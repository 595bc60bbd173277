/*
 * Checks that the popup menu manager gives each kind of server object its own menu class and
 * header. The single test starts the server in process, logs a portal in for the explorer and
 * opens a desktop. It then makes a work context, a general design element, a subscription, a part
 * published from a CAD revision and two object links through the session, and hands each one to
 * assertMenu. The desktop is removed at the end.
 */
package com.velnerix.iman.popupmenu;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.subscribe.SubscribeOperation;
import com.velnerix.iman.commands.workcontext.NewWorkContextOperation;
import com.velnerix.iman.explorer.ExplorerApplication;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentEventType;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentGDEType;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentSubscriptionActionHandlerType;
import com.velnerix.iman.kernel.IMANComponentWolfObjectType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.tcservices.TcPartBOMService;

import org.junit.Test;

/**
 * The popup menu a right click opens on a work context, a general design element, a
 * subscription, a part proxy and two object links (WolfObject) made on the server stand-in: each is the class its type's or class's POPUP_MENU
 * entry names, headed by its own title.
 */
public class ComponentPopupMenusTest
{
    /**
     * Asks the manager for the target's menu and compares its class, then its header text. The
     * component's type string is the failure message, so a class mismatch names the type that got
     * the wrong menu.
     */
    private static void assertMenu(IMANComponent target, Class expected, String title)
    {
        AbstractIMANComponentPopupMenu menu = IMANComponentPopupMenuManager.getPopupMenu(target);
        assertEquals(target.getType(), expected, menu.getClass());
        assertEquals(title, menu.getPopupHeader().getText());
    }

    @Test
    public void aWorkContextADesignElementASubscriptionAndAPartOpenTheirOwnMenus() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, ExplorerApplication.class.getName());
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();     // the desktop whose tree the menus open on
        desktop.postApplication(ExplorerApplication.class.getName(), session);
        // Polls for up to 300 × 100 ms, which is 30 seconds, until the posted explorer is current.
        // The loop ends silently, so the test carries on even if the explorer never appears.
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof ExplorerApplication); i++) {
            Thread.sleep(100);
        }
        IMANComponentFolder home = session.getUser().getHomeFolder();

        // The new work context is made with the home folder as the one component it is given.
        NewWorkContextOperation made = new NewWorkContextOperation(session, null, "assembly", "", session.getCurrentGroup(), null, null,
            null, true, false, new InterfaceAIFComponent[] { home });
        made.executeOperation();
        assertMenu(made.getNewWorkContext(), IMANComponentWorkContextPopupMenu.class, "Work Context");

        IMANComponent flow = ((IMANComponentGDEType) session.getTypeComponent("GeneralDesignElement")).createGDE("Flow", "", "ProcessVariable");
        assertMenu(flow, IMANComponentGDEPopupMenu.class, "General Design Element");

        // Subscribes the user to the home folder's "__Checkin" event. The next lines find that
        // event and the handler by name so the subscription can be looked up again.
        new SubscribeOperation(null, home, session.getUser(), "__Checkin", null, null, new String[] { session.getUser().getUserId() }, false,
            null, null, null, null, false).executeOperation();
        IMANComponent event = ((IMANComponentEventType) session.getTypeComponent("ImanEventType")).find("__Checkin");
        IMANComponent handler = ((IMANComponentSubscriptionActionHandlerType) session.getTypeComponent("ImanActionHandler"))
            .find("IMAN_Smtp_Mail_Notify");
        assertMenu(session.getSubscriptionManagerService().findSubscription(home, session.getUser(), event, handler),
                   IMANComponentSubscriptionPopupMenu.class, "Subscription");

        IMANComponentItemRevision cad = ((IMANComponentItemType) session.getTypeComponent("Item"))
            .create("PP-1", "A", "Item", "lever", "", null).getLatestItemRevision();
        TcPartBOMService.publishCADItemRev(session, new IMANComponent[] { cad });         // as CAD/BOM alignment makes its part
        // The second referencer of the revision is taken as the part the publish made. The test
        // therefore depends on the order whereReferenced returns.
        assertMenu((IMANComponent) cad.whereReferenced()[1].getComponent(), IMANComponentPartProxyPopupMenu.class, "Part proxy");

        IMANComponentWolfObjectType links = (IMANComponentWolfObjectType) session.getTypeComponent("WolfObject");
        // Two links of the same type are made, and each one is checked on its own.
        for (String id : new String[] { "req-12", "req-13" }) {           // object links, as New object link makes them
            assertMenu(links.create(id, "requirement", "Requirement", "app-1", "", ""), IMANComponentWolfObjectPopupMenu.class, "Wolf object");
        }
        // Not reached when an earlier assertion fails, so a failed run leaves the desktop open.
        portal.getDesktopManager().removeAIFDesktop(desktop);
    }
}

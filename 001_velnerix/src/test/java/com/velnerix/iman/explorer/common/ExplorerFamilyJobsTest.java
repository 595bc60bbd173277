package com.velnerix.iman.explorer.common;

import static org.junit.Assert.*;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.iman.commands.login.LoginOperation;
import com.velnerix.iman.commands.login.servercb.ServerComboBox;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.explorer.ExplorerApplication;
import com.velnerix.iman.explorer.ExplorerApplicationPanel;
import com.velnerix.iman.kernel.*;
import com.velnerix.iman.navigator.NavigatorApplication;
import com.velnerix.iman.productdata.ProductDataApplication;
import com.velnerix.iman.productdata.ProductDataApplicationPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.net.ServerSocket;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs of the explorer family as a user runs them on a desktop, against the server stand-in
 * started in-process: the explorer's View > Expand below, the navigator's find in display (a name
 * in the tree, and one that is not), and the product data view of an item (its latest revision).
 */
public class ExplorerFamilyJobsTest
{
    private static AIFPortal portal;
    private static AIFDesktop desktop;
    private static IMANSession session;
    private static IMANComponentItem item;

    @BeforeClass
    public static void start() throws Exception
    {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        org.omg.CORBA.ORB orb = standin.server.ServerStandIn.start(port, "TcServer");
        Thread t = new Thread(orb::run);
        t.setDaemon(true);
        t.start();
        Registry.setString("AUTHENTICATOR", "com.velnerix.aif.AIFAuthenticatorSilent");
        Registry.setString("IIOP_SERVER_1.PORT", String.valueOf(port));
        AIFPortal.installLookAndFeels();
        portal = new AIFPortal(false);
        session = (IMANSession) portal.getKernel().getSessionManager().newSession(
            Registry.getRegistry("com.velnerix.aif.aif"), "com.velnerix.iman.explorer.ExplorerApplication");
        new LoginOperation(session, "infodba", "infodba", "", "", new ServerComboBox(session).getServerEntries()[0]).executeOperation();
        item = ((IMANComponentItemType) session.getTypeComponent("Item")).create("P100", "A", "Item", "pump", "", null);
        session.getUser().getHomeFolder().add(new IMANComponent[] { item });
        desktop = portal.getDesktopManager().newDesktop();
    }

    @AfterClass
    public static void closeDesktop() throws Exception
    {
        portal.getDesktopManager().removeAIFDesktop(desktop);
        session.logout();
    }

    /** Opens the application on the desktop, on the target when there is one, once its panel is loaded. */
    private static <A extends AbstractAIFUIApplication> A post(Class<A> kind, InterfaceAIFComponent target) throws Exception
    {
        if (target == null)
            desktop.postApplication(kind.getName());
        else
            desktop.postApplication(kind.getName(), target);
        for (int i = 0; i < 300 && !kind.isInstance(desktop.getCurrentApplication()); i++) {
            Thread.sleep(100);
        }
        settle();
        return kind.cast(desktop.getCurrentApplication());
    }

    /** Waits for the session's queued operations (the panel's loading) and the events they posted. */
    private static void settle() throws Exception
    {
        session.queueOperationAndWait(new com.velnerix.aif.AbstractAIFOperation() {
            public void executeOperation() {
            }
        });
        SwingUtilities.invokeAndWait(() -> { });
    }

    @Test
    public void expandBelowShowsTheHomeFolderItsItemAndTheItemsRevision() throws Exception
    {
        ExplorerApplication app = post(ExplorerApplication.class, null);
        NavigatorPanel panel = ((ExplorerApplicationPanel) app.getApplicationPanel()).getVisiblePanel();
        IMANComponentFolder folder = session.getUser().getHomeFolder();
        for (int i = 0; i < 300 && panel.navigatorTree.getRootNode().getComponent() != folder; i++) {
            Thread.sleep(100);
        }
        AIFTreeNode home = panel.navigatorTree.getRootNode();
        SwingUtilities.invokeAndWait(() -> panel.navigatorTree.setSelectionPath(home.getTreePath()));
        app.performAction("expandBelowAction");
        AIFTreeNode itemNode = null;
        for (int i = 0; i < 300 && (itemNode == null || itemNode.getChildCount() == 0); i++) {
            Thread.sleep(100);
            itemNode = home.getChildCount() > 0 ? (AIFTreeNode) home.getChildAt(0) : null;
        }
        assertEquals(item, itemNode.getComponent());
        assertEquals(item.getLatestItemRevision(), ((AIFTreeNode) itemNode.getChildAt(0)).getComponent());
    }

    @Test
    public void theNavigatorFindsANodeByItsNameAndSaysWhenNoneHasIt() throws Exception
    {
        NavigatorApplication app = post(NavigatorApplication.class, null);
        JTextField find = field((Container) app.getApplicationPanel());
        for (String name : new String[] { "Home", "pump" }) {       // the folder found and expanded, then its item
            for (int i = 0; i < 50 && !found(find, name); i++) {
                Thread.sleep(200);
            }
            app.expand();
            settle();
        }
        assertEquals(item, app.getTargetContexts()[0].getComponent());
        assertFalse("not found is said in a message", found(find, "no such name"));
    }

    @Test
    public void productDataShowsAnItemWithItsLatestRevision() throws Exception
    {
        ProductDataApplication app = post(ProductDataApplication.class, item);
        ProductDataApplicationPanel panel = (ProductDataApplicationPanel) app.getApplicationPanel();
        assertEquals(item, panel.getRootItem());
        assertEquals(item.getLatestItemRevision(), panel.getRootItemRevision());
    }

    /** The panel's one text field (the navigator's find in display). */
    private static JTextField field(Container c)
    {
        for (Component child : c.getComponents()) {
            if (child instanceof JTextField) {
                return (JTextField) child;
            }
            if (child instanceof Container) {
                JTextField f = field((Container) child);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Enters the name in the find field as a user does; false when a message says none is found (closed again). */
    private static boolean found(JTextField find, String name) throws Exception
    {
        SwingUtilities.invokeLater(() -> {
            find.setText(name);
            find.postActionEvent();
        });
        SwingUtilities.invokeAndWait(() -> { });
        for (Window w : Window.getWindows()) {
            if (w instanceof MessageBox && w.isShowing()) {
                SwingUtilities.invokeAndWait(w::dispose);
                return false;
            }
        }
        return true;
    }
}

package com.velnerix.iman.workflow;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.common.OrgComboPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANComponentUserType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.workflow.inbox.InBoxApplication;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JMenuBar;

import org.junit.Test;

/**
 * The workflow items of the explorer's Tools menu, shown while its tab holds the user's inbox, against
 * the server stand-in started in-process; and the inbox's own Tools menu.
 */
public class WorkflowToolsJobTest
{
    /**
     * Surrogate edit: Add with another user picked lists him as the user's surrogate, with the dates
     * given, and his inbox then holds the user's task inbox; Remove takes him off both.
     */
    @Test
    public void aSurrogateIsAddedAndRemoved() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentUser me = session.getUser();
        IMANComponentUser sur = ((IMANComponentUserType) session.getTypeComponent("User")).create("sur", "Sur Rogate", "secret", "sur",
            session.getGroup(), null);
        Registry explorer = Registry.getRegistry("com.velnerix.iman.explorer.explorer");
        Container dialog = (Container) ((AbstractAIFCommand) explorer.newInstanceFor(explorer.getString("surrogateEditAction.COMMAND"),
            new Object[] { session, null })).getRunnable();
        OrgComboPanel picker = (OrgComboPanel) find(dialog, OrgComboPanel.class, null);
        JList listed = (JList) find(dialog, JList.class, null);

        picker.updateCombos(session.getGroup(), null, sur, null, null, false);
        ((AbstractButton) find(dialog, AbstractButton.class, "Add")).doClick();
        assertEquals(sur, listed.getModel().getElementAt(0));
        assertEquals(1, me.getSurrogatesEndDates().length);
        assertEquals("Sur Rogate", me.getUserInBox().getProperty("surrogate_list"));   // the inbox's cache takes the server's list
        IMANComponent taskInbox = (IMANComponent) me.getUserInBox().getChildren()[0].getComponent();
        assertEquals(taskInbox, sur.getUserInBox().getChildren()[1].getComponent());

        listed.setSelectedIndex(0);
        ((AbstractButton) find(dialog, AbstractButton.class, "Remove")).doClick();
        assertEquals(0, listed.getModel().getSize());
        sur.getUserInBox().refresh();
        assertEquals(1, sur.getUserInBox().getChildren().length);
    }

    /** Surrogate edit on the user himself: Add, then Remove, leaves his own task inbox in his inbox. */
    @Test
    public void removingOneselfAsSurrogateKeepsTheOwnInbox() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentUser me = session.getUser();
        Registry explorer = Registry.getRegistry("com.velnerix.iman.explorer.explorer");
        Container dialog = (Container) ((AbstractAIFCommand) explorer.newInstanceFor(explorer.getString("surrogateEditAction.COMMAND"),
            new Object[] { session, null })).getRunnable();
        ((OrgComboPanel) find(dialog, OrgComboPanel.class, null)).updateCombos(session.getGroup(), null, me, null, null, false);
        ((AbstractButton) find(dialog, AbstractButton.class, "Add")).doClick();
        ((JList) find(dialog, JList.class, null)).setSelectedIndex(0);
        ((AbstractButton) find(dialog, AbstractButton.class, "Remove")).doClick();
        me.getUserInBox().refresh();
        assertEquals(1, me.getUserInBox().getChildren().length);
    }

    /**
     * Out of office: the dialog proposes another user of the user's group and role as the one who takes
     * his tasks; Apply makes that user's group member the user's inbox delegate, with no dates given.
     */
    @Test
    public void anOutOfOfficeDelegateIsApplied() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentUser other = ((IMANComponentUserType) session.getTypeComponent("User")).create("ooo", "Out Of", "secret", "ooo",
            session.getGroup(), null);
        Registry explorer = Registry.getRegistry("com.velnerix.iman.explorer.explorer");
        Container dialog = (Container) ((AbstractAIFCommand) explorer.newInstanceFor(explorer.getString("outOfOfficeAction.COMMAND"),
            new Object[] { session, null })).getRunnable();
        ((AbstractButton) find(dialog, AbstractButton.class, "Apply")).doClick();

        com.velnerix.iman.kernel.IMANComponentGroupMember delegate = (com.velnerix.iman.kernel.IMANComponentGroupMember)
            session.getUser().getRelatedComponent("inbox_delegate");
        assertEquals(other, delegate.getUser());
        session.getUser().getUserInBox().refresh();
        assertNull(session.getUser().getUserInBox().getIMANProperty("start_date").getDateValue());
    }

    /**
     * Out of office, the proposed user away from a date last month to yesterday: Apply with no dates
     * given makes him the delegate; Apply from today, with no end, saves that start.
     */
    @Test
    public void anOutOfOfficeDelegateAwayBeforeIsApplied() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentUser other = ((IMANComponentUserType) session.getTypeComponent("User")).create("ooo", "Out Of", "secret", "ooo",
            session.getGroup(), null);
        long day = 24L * 3600 * 1000, now = System.currentTimeMillis();
        other.getUserInBox().getIMANProperty("start_date").setDateValue(new java.util.Date(now - 30 * day));
        other.getUserInBox().getIMANProperty("end_date").setDateValue(new java.util.Date(now - day));
        Registry explorer = Registry.getRegistry("com.velnerix.iman.explorer.explorer");
        Container dialog = (Container) ((AbstractAIFCommand) explorer.newInstanceFor(explorer.getString("outOfOfficeAction.COMMAND"),
            new Object[] { session, null })).getRunnable();
        AbstractButton apply = (AbstractButton) find(dialog, AbstractButton.class, "Apply");
        apply.doClick();
        assertEquals(other, ((com.velnerix.iman.kernel.IMANComponentGroupMember) session.getUser().getRelatedComponent("inbox_delegate")).getUser());

        java.util.Date from = new java.util.Date(now);
        ((com.velnerix.util.DateButton) find(dialog, com.velnerix.util.DateButton.class, null)).setDate(from);
        apply.doClick();
        session.getUser().getUserInBox().refresh();
        assertNotNull(session.getUser().getUserInBox().getIMANProperty("start_date").getDateValue());
    }

    /**
     * Resource pool: Add with "*" for group and role subscribes to nothing; with the user's group and
     * role it subscribes him to their pool, whose task inbox then shows under his inbox; Remove on that
     * inbox unsubscribes him.
     */
    @Test
    public void aResourcePoolIsSubscribedAndUnsubscribed() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");
        Registry explorer = Registry.getRegistry("com.velnerix.iman.explorer.explorer");
        Container dialog = (Container) ((AbstractAIFCommand) explorer.newInstanceFor(explorer.getString("resourcePoolAction.COMMAND"),
            new Object[] { session, null })).getRunnable();
        ((AbstractButton) find(dialog, AbstractButton.class, "Add")).doClick();      // "*" for both: no pool
        assertEquals(0, session.getUser().getRelatedComponents("subscribed_resourcepools").length);
        javax.swing.JComboBox group = (javax.swing.JComboBox) find(dialog, javax.swing.JComboBox.class, null);
        group.setSelectedItem(session.getGroup().toString());
        javax.swing.JComboBox role = (javax.swing.JComboBox) group.getParent().getComponent(5);
        role.setSelectedItem(session.getRole().toString());
        ((AbstractButton) find(dialog, AbstractButton.class, "Add")).doClick();

        com.velnerix.iman.kernel.IMANComponentUser me = session.getUser();
        IMANComponent inbox = me.getUserInBox();
        inbox.refresh();
        assertEquals(2, inbox.getChildren().length);
        IMANComponent pool = me.getRelatedComponents("subscribed_resourcepools")[0];
        assertEquals(session.getGroup() + "/" + session.getRole(), pool.toString());

        javax.swing.JTree tree = (javax.swing.JTree) find(dialog, javax.swing.JTree.class, null);
        for (int i = 0; i < 200 && tree.getRowCount() < 3; i++) {
            Thread.sleep(50);                         // the tree loads the inbox's children in the background
        }
        assertEquals(pool.toString(), tree.getPathForRow(2).getLastPathComponent().toString());
        tree.setSelectionRow(2);
        ((AbstractButton) find(dialog, AbstractButton.class, "Remove")).doClick();
        me.refresh();
        assertEquals(0, me.getRelatedComponents("subscribed_resourcepools").length);
        assertEquals(1, inbox.getChildren().length);
    }

    /**
     * Out of office with "*" for the one who takes the user's tasks: Apply makes the resource pool of
     * the group and role chosen the user's inbox delegate; with no dates given, the dialog opened again
     * keeps it (the null dates Apply set read back as no dates).
     */
    @Test
    public void anOutOfOfficePoolDelegateIsApplied() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");
        Registry explorer = Registry.getRegistry("com.velnerix.iman.explorer.explorer");
        Container dialog = (Container) ((AbstractAIFCommand) explorer.newInstanceFor(explorer.getString("outOfOfficeAction.COMMAND"),
            new Object[] { session, null })).getRunnable();
        Container users = (Container) find(find(dialog, com.velnerix.util.DateButton.class, null).getParent().getParent(), OrgComboPanel.class, null);
        ((com.velnerix.util.combobox.iComboBox) users.getComponent(users.getComponentCount() - 1)).setSelectedItem("*");   // its user
        ((AbstractButton) find(dialog, AbstractButton.class, "Apply")).doClick();

        IMANComponent delegate = session.getUser().getRelatedComponent("inbox_delegate");
        assertTrue(delegate instanceof com.velnerix.iman.kernel.IMANComponentResourcePool);
        assertEquals(session.getGroup() + "/" + session.getRole(), delegate.toString());
        explorer.newInstanceFor(explorer.getString("outOfOfficeAction.COMMAND"), new Object[] { session, null });   // opened again, no dates: kept
        assertEquals(delegate, session.getUser().getRelatedComponent("inbox_delegate"));
    }

    /** The inbox's Tools menu holds Surrogate, after Out of office, as it holds the other inbox settings. */
    @Test
    public void theInboxToolsMenuHoldsSurrogate() throws Exception
    {
        StandIn.start();
        AIFPortal.installLookAndFeels();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, InBoxApplication.class.getName());
        AIFDesktop desktop = portal.getDesktopManager().newDesktop();
        desktop.postApplication(InBoxApplication.class.getName(), session);
        for (int i = 0; i < 300 && !(desktop.getCurrentApplication() instanceof InBoxApplication); i++) {
            Thread.sleep(100);
        }
        JMenuBar bar = desktop.getCurrentApplication().getApplicationMenuBar();
        List<String> tools = new ArrayList<String>();
        for (int m = 0; m < bar.getMenuCount(); m++) {
            for (Component item : bar.getMenu(m) == null || !"toolsMenu".equals(bar.getMenu(m).getActionCommand()) ? new Component[0] : bar.getMenu(m).getMenuComponents()) {
                tools.add(item instanceof AbstractButton ? ((AbstractButton) item).getText() : "");
            }
        }
        assertEquals("Surrogate", tools.get(tools.indexOf("Out of office") + 1));
        portal.getDesktopManager().removeAIFDesktop(desktop);
    }

    private static Component find(Container in, Class<?> kind, String text)
    {
        for (Component c : in.getComponents()) {
            Component found = kind.isInstance(c) && (text == null || (text.equals(((AbstractButton) c).getText()) || text.equals(((AbstractButton) c).getToolTipText()))) ? c
                : c instanceof Container ? find((Container) c, kind, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

package com.velnerix.iman.project;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentProject;
import com.velnerix.iman.kernel.IMANComponentProjectType;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANComponentUserType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.UserList;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The project application's create job against the server stand-in started in-process, through
 * the calls its panels make: the org user list the member combo shows, a project created with that
 * user as member and team administrator, the user's projects the project tree lists, the team the
 * data panel loads, the home folder assigned to the project; a second project with the same ID is
 * refused.
 */
public class ProjectCreateTest
{
    @Test
    public void aProjectIsCreatedWithItsTeamAndAnObject() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.project.ProjectAdminApplication");

        // the org combo's users of group dba, role DBA
        UserList users = ((IMANComponentUserType) session.getTypeComponent("User")).getUserList("*", "dba", "DBA");
        assertEquals(1, users.getFormattedList().length);
        IMANComponentUser me = UserList.getUser(session, users.getFormattedList()[0]);
        assertEquals(session.getUser(), me);

        IMANComponentProjectType type = (IMANComponentProjectType) session.getTypeComponent(IMANComponentProjectType.PROJECT_TYPE);
        IMANComponentProject p = type.create("apollo", "p100", "moon", new IMANComponent[] { me }, me, new IMANComponentUser[] { me });
        assertEquals("p100", p.getProperty(IMANComponentProject.PROP_PROJ_ID));
        IMANComponentProject[] mine = type.extent(me, true);
        assertEquals(1, mine.length);
        assertEquals(p, mine[0]);
        Vector team = p.getTeam();
        assertEquals(me, ((IMANComponent[]) team.get(0))[0]);
        assertEquals(me, team.get(1));

        String[] failed = type.assignToProjects(new IMANComponentProject[] { p },
            new IMANComponent[] { session.getUser().getHomeFolder() }, 0);
        assertEquals(0, failed.length);

        try {
            type.create("apollo 2", "p100", "", new IMANComponent[] { me }, me, new IMANComponentUser[0]);
            fail("a project ID used twice");
        } catch (IMANException e) {
            assertTrue(e.getMessage().contains("p100"));
        }
        session.logout();
    }

    /**
     * The data panel's Modify, Copy and Delete, through the calls their operation makes: the
     * description changed, the project copied under a new ID with its team, a copy under an ID
     * already used refused, the copy deleted.
     */
    @Test
    public void aProjectIsModifiedCopiedAndTheCopyDeleted() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.project.ProjectAdminApplication");
        IMANComponentUser me = session.getUser();
        IMANComponentUser[] none = new IMANComponentUser[0];
        IMANComponentProjectType type = (IMANComponentProjectType) session.getTypeComponent(IMANComponentProjectType.PROJECT_TYPE);
        IMANComponentProject p = type.create("apollo", "p1", "", new IMANComponent[] { me }, me, none);
        p.setProperty(IMANComponentProject.PROP_PROJ_DESC, "moon");
        p.refresh();
        assertEquals("moon", p.getProperty(IMANComponentProject.PROP_PROJ_DESC));

        IMANComponentProject copy = type.copy(p, "gemini", "p2", "moon", new IMANComponent[] { me }, me, none);
        assertEquals("p2", copy.getProperty(IMANComponentProject.PROP_PROJ_ID));
        assertEquals(me, copy.getTeam().get(1));
        try {
            type.copy(p, "gemini", "p2", "", new IMANComponent[] { me }, me, none);
            fail("a project ID used twice");
        } catch (IMANException e) {
            assertTrue(e.getMessage().contains("p2"));
        }
        copy.delete();
        assertArrayEquals(new IMANComponentProject[] { p }, type.extent(me, true));
    }

    /**
     * The selection panel's selected projects: with a default project listed, two more the user
     * adds are what it gives, not a null slot in place of the default and the last one dropped.
     */
    @Test
    public void projectsAddedBesideADefaultProjectAreTheSelection() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.project.ProjectAdminApplication");
        IMANComponentUser me = session.getUser();
        IMANComponentUser[] mine = new IMANComponentUser[] { me };
        IMANComponentProjectType type = (IMANComponentProjectType) session.getTypeComponent(IMANComponentProjectType.PROJECT_TYPE);
        IMANComponentProject atlas = type.create("atlas", "p31", "", new IMANComponent[] { me }, me, mine);
        final IMANComponentProject borealis = type.create("borealis", "p32", "", new IMANComponent[] { me }, me, mine);
        final IMANComponentProject ceres = type.create("ceres", "p33", "", new IMANComponent[] { me }, me, mine);

        ProjectSelectionPanel panel = new ProjectSelectionPanel(session, null, new IMANComponentProject[] { atlas }, true);
        final JList candidates = (JList) field(panel, "candidateList");
        final JButton add = (JButton) field(panel, "addButton");
        final DefaultListModel model = (DefaultListModel) candidates.getModel();
        for (int i = 0; i < 200 && !(model.contains(borealis) && model.contains(ceres)); i++) {
            Thread.sleep(100);                                    // the projects load in a queued operation
        }
        SwingUtilities.invokeAndWait(() -> {
            candidates.setSelectedIndices(new int[] { model.indexOf(borealis), model.indexOf(ceres) });
            add.doClick();
        });
        assertArrayEquals(new IMANComponentProject[] { borealis, ceres }, panel.getSelectedProjects());
    }

    private static Object field(Object o, String name) throws Exception
    {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}

package com.velnerix.iman.organization;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.iman.common.organization.UserPanel;
import com.velnerix.iman.commands.login.LoginOperation;
import com.velnerix.iman.commands.login.servercb.ServerComboBox;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupMember;
import com.velnerix.iman.kernel.IMANComponentGroupMemberType;
import com.velnerix.iman.kernel.IMANComponentGroupType;
import com.velnerix.iman.kernel.IMANComponentPerson;
import com.velnerix.iman.kernel.IMANComponentPersonType;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANComponentRoleType;
import com.velnerix.iman.kernel.IMANComponentSite;
import com.velnerix.iman.kernel.IMANComponentSiteType;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANComponentUserType;
import com.velnerix.iman.kernel.IMANComponentVolume;
import com.velnerix.iman.kernel.IMANComponentVolumeType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.NameIconIdStruct;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;

import org.junit.Test;

/**
 * The organization jobs against the server stand-in started in-process, through the type calls
 * the organization panels' create actions make: a group, a role added to it, and a user whose
 * default group it is, who then logs in in a second session; a user id already taken is refused;
 * a password the user panel's Modify sets is the one the user logs in with.
 */
public class OrganizationJobTest
{
    @Test
    public void aGroupRoleAndUserAreCreatedAndATakenUserIdIsRefused() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.organization.OrganizationApplication");

        IMANComponentGroup group = ((IMANComponentGroupType) session.getTypeComponent("Group"))
            .create("Engineering", "design", false, null, null, "");
        IMANComponentRole role = ((IMANComponentRoleType) session.getTypeComponent("Role")).create("Designer");
        role.setRoleDescription("draws");
        group.addRoles(new IMANComponentRole[] { role });
        assertEquals(role, group.getRoles()[0]);

        IMANComponentUserType users = (IMANComponentUserType) session.getTypeComponent("User");
        IMANComponentUser user = users.create("jdoe", "John Doe", "secret", "jdoe", group, null);
        IMANComponentGroupMember member = user.getGroupMembers()[0];
        assertEquals(group, member.getGroup());
        assertEquals(role, member.getRole());
        assertEquals("John Doe (jdoe)", member.toString());          // the member node's label, once selected too
        assertEquals(user, users.find("jdoe"));
        // the organization tree lists the role's member as "name (id)" and finds the user by the id
        String shown = ((IMANComponentGroupMemberType) session.getTypeComponent("GroupMember"))
            .getGroupMemberAndIconIdList("Engineering", "Designer")[0].getObjectName();
        assertEquals("John Doe (jdoe)", shown);
        assertEquals(user, users.find(IMANComponentUser.getUserIdFromFormattedString(shown)));
        try {
            users.create("jdoe", "Jane Doe", "other", "jane", group, null);
            fail("a user id already taken was given again");
        } catch (IMANException expected) {
            assertTrue(expected.getMessage().contains("jdoe"));
        }

        IMANSession second = (IMANSession) portal.getKernel().getSessionManager().newSession(
            Registry.getRegistry("com.velnerix.aif.aif"), "com.velnerix.iman.workflow.inbox.InBoxApplication");
        assertNotSame(session, second);
        new LoginOperation(second, "jdoe", "secret", "", "", new ServerComboBox(second).getServerEntries()[0]).executeOperation();
        assertEquals("Engineering", second.getCurrentGroup().toString());
        assertEquals("Designer", second.getCurrentRole().toString());
    }

    /**
     * A new user has his Newstuff folder, as the user viewer's link reads it, and it stands in the
     * Home folder he sees once logged in.
     */
    @Test
    public void aNewUsersHomeHoldsHisNewstuffFolder() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.organization.OrganizationApplication");
        IMANComponentUser user = ((IMANComponentUserType) session.getTypeComponent("User"))
            .create("nstu", "Nia Stu", "pw1", "nstu", session.getCurrentGroup(), null);
        assertEquals("Newstuff", user.getNewStuffFolder().toString());
        // the user viewer on his membership shows its group and role
        IMANComponentGroupMember member = user.getGroupMembers()[0];
        List<String> shown = new ArrayList<String>();
        labels(new UserPanel(member), shown);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(member.getGroup().toString(), member.getRole().toString())));
        IMANSession second = (IMANSession) portal.getKernel().getSessionManager().newSession(
            Registry.getRegistry("com.velnerix.aif.aif"), "com.velnerix.iman.workflow.inbox.InBoxApplication");
        new LoginOperation(second, "nstu", "pw1", "", "", new ServerComboBox(second).getServerEntries()[0]).executeOperation();
        assertArrayEquals(new Object[] { user.getNewStuffFolder() }, second.getUser().getHomeFolder().getRelatedComponents("contents"));
    }

    /** A user made with no password, given one by the user panel's Modify (initialize), logs in with it. */
    @Test
    public void aPasswordSetByModifyLogsTheUserIn() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.organization.OrganizationApplication");
        IMANComponentUser user = ((IMANComponentUserType) session.getTypeComponent("User"))
            .create("mlee", "Mia Lee", "", "mlee", session.getCurrentGroup(), null);
        user.initialize("mlee", "Mia Lee", "mlee", "pw1", session.getCurrentGroup(), null);
        IMANSession second = (IMANSession) portal.getKernel().getSessionManager().newSession(
            Registry.getRegistry("com.velnerix.aif.aif"), "com.velnerix.iman.workflow.inbox.InBoxApplication");
        new LoginOperation(second, "mlee", "pw1", "", "", new ServerComboBox(second).getServerEntries()[0]).executeOperation();
        assertEquals("mlee", second.getUser().getUserId());
    }

    /** A user made with no volume, given one by the user panel's Modify (setDefaultVolume), logs in with it. */
    @Test
    public void aVolumeSetByModifyIsTheUsersAtLogin() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.organization.OrganizationApplication");
        IMANComponentUser user = ((IMANComponentUserType) session.getTypeComponent("User"))
            .create("vlee", "Vi Lee", "pw1", "vlee", session.getCurrentGroup(), null);
        user.setDefaultVolume(session.getVolume());
        IMANSession second = (IMANSession) portal.getKernel().getSessionManager().newSession(
            Registry.getRegistry("com.velnerix.aif.aif"), "com.velnerix.iman.workflow.inbox.InBoxApplication");
        new LoginOperation(second, "vlee", "pw1", "", "", new ServerComboBox(second).getServerEntries()[0]).executeOperation();
        assertEquals(session.getVolume().getUid(), second.getVolume().getUid());
    }

    /** The user panel's Delete (deleteUser): the user is gone, so his id may be given again. */
    @Test
    public void aDeletedUserIsGone() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.organization.OrganizationApplication");
        IMANComponentUserType users = (IMANComponentUserType) session.getTypeComponent("User");
        users.create("gone", "Gone Soon", "pw1", "gone", session.getCurrentGroup(), null).deleteUser(null, null);
        assertEquals("Gone Again", users.create("gone", "Gone Again", "pw2", "gone", session.getCurrentGroup(), null).getProperty("user_name"));
    }

    /**
     * The user panel's modify and remove, through the calls they make: the OS user name changed and
     * read back, the Project Administration membership made inactive, then removed (it owns no
     * released object, so the plain confirmation comes); the dba membership stays the default role's.
     */
    @Test
    public void aUserIsModifiedAndAMembershipRemoved() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.organization.OrganizationApplication");
        IMANComponentUser me = session.getUser();
        me.setOSUserName("dbadmin");
        me.refresh();
        assertEquals("dbadmin", me.getProperty("os_username"));

        IMANComponentGroupMember[] members = me.getGroupMembers();
        assertEquals(2, members.length);
        IMANComponentGroupMember pa = members[0].getGroup().toString().equals("dba") ? members[1] : members[0];
        assertFalse(pa.isDefaultRole());
        pa.setMemberInactive(true);
        assertTrue(pa.getMemberInactive());
        assertFalse(pa.hasReleaseObject());
        pa.delete();
        members = me.getGroupMembers();
        assertEquals(1, members.length);
        assertTrue(members[0].isDefaultRole());
        assertFalse(members[0].getMemberInactive());
    }

    /**
     * The person panel's create, as the setup wizard's persons are made too: the person by its name,
     * then the property panel's attributes, read back by another session; the Persons list names it.
     */
    @Test
    public void aPersonIsCreatedWithItsAttributes() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.organization.OrganizationApplication");
        IMANComponentPerson person = ((IMANComponentPersonType) session.getTypeComponent("Person")).create("John Doe");
        person.setPA1("1 Main Street");
        person.setPA10("555 0100");
        IMANComponentPerson read = ((IMANComponentPersonType) StandIn.login(new AIFPortal(false),
            "com.velnerix.iman.organization.OrganizationApplication").getTypeComponent("Person")).find("John Doe");
        assertEquals("1 Main Street", read.getProperty(IMANComponentPerson.PROP_PA1));
        assertEquals("555 0100", read.getProperty(IMANComponentPerson.PROP_PA10));
        List<String> listed = new ArrayList<String>();                  // the Persons list of the organization tree
        for (NameIconIdStruct listedPerson : ((IMANComponentPersonType) session.getTypeComponent("Person")).getPersonAndIconIdList()) {
            listed.add(listedPerson.getObjectName());
        }
        assertTrue(listed.contains("John Doe"));
        assertEquals(1, java.util.Collections.frequency(listed, "infodba"));
    }

    /**
     * The group and role panels' modify and remove: a sub group of dba renamed and described, a name
     * taken by another group refused; a role taken from it again, one with members refused; the sub
     * group removed from dba stands at the root under its own name, and is dba's again once added.
     */
    @Test
    public void aSubGroupIsModifiedAndRemovedFromItsParent() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.organization.OrganizationApplication");
        IMANComponentGroupType groups = (IMANComponentGroupType) session.getTypeComponent("Group");
        IMANComponentGroup dba = groups.find("dba.");
        IMANComponentGroup sub = groups.create("eng", "", false, null, dba, "");
        sub.setGroupName("design");
        sub.setGroupDesc("draws");
        sub.refresh();
        assertEquals("design.dba", sub.getFullName());
        assertEquals("draws", sub.getProperty("description"));
        try {
            sub.setGroupName("dba");
            fail("a group name taken was given again");
        } catch (IMANException expected) {
            assertTrue(expected.getMessage().contains("dba"));
        }
        IMANComponentRole role = ((IMANComponentRoleType) session.getTypeComponent("Role")).create("Checker");
        sub.addRoles(new IMANComponentRole[] { role });
        sub.removeRole(role);                                       // the role panel's remove
        assertEquals(0, sub.getRoles().length);
        try {
            dba.removeRole(session.getCurrentRole());
            fail("a role with members was taken from its group");
        } catch (IMANException expected) {
            assertTrue(expected.getMessage().contains("members"));
        }
        dba.removeChildGroup(sub);
        sub.refresh();
        assertNull(sub.getReferenceProperty("parent"));
        assertEquals("design", sub.getFullName());
        dba.addChildGroups(new IMANComponentGroup[] { sub });       // the group wizard's last step
        sub.refresh();
        assertEquals(dba, sub.getReferenceProperty("parent"));
        assertEquals("design.dba", sub.getFullName());
    }

    /**
     * The organization tree finds a sub group, also one nested deeper, by its full name with a
     * trailing "." (the user setting by its full name alone) and lists its child groups, roles and
     * members by its full name; a group is still found by its plain name.
     */
    @Test
    public void aNestedSubGroupIsFoundAndListedByItsFullName() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.organization.OrganizationApplication");
        IMANComponentGroupType groups = (IMANComponentGroupType) session.getTypeComponent("Group");
        IMANComponentGroup sub = groups.create("weld", "", false, null, groups.find("dba."), "");
        IMANComponentGroup deep = groups.create("seam", "", false, null, sub, "");
        assertEquals(sub, groups.find("weld.dba."));
        assertEquals(deep, groups.find("seam.weld.dba."));
        assertEquals(deep, groups.find("seam.weld.dba"));                // the user setting asks by the full name as shown
        assertEquals(deep, groups.find("seam"));
        assertEquals("seam", groups.getChildGroupAndIconIdList("weld.dba")[0].getObjectName());
        IMANComponentRole role = ((IMANComponentRoleType) session.getTypeComponent("Role")).create("Welder");
        deep.addRoles(new IMANComponentRole[] { role });
        assertEquals("Welder", groups.getRoleAndIconIdListForGroup("seam.weld.dba")[0].getObjectName());
        ((IMANComponentUserType) session.getTypeComponent("User")).create("sw", "Sam Weld", "pw1", "sw", deep, role, null);
        assertEquals("Sam Weld (sw)", ((IMANComponentGroupMemberType) session.getTypeComponent("GroupMember"))
            .getGroupMemberAndIconIdList("seam.weld.dba", "Welder")[0].getObjectName());
    }

    /**
     * The site panel's create, modify and delete: a site listed by its name and id, its name and hub
     * flag changed (dbms bit 4), a name another site holds refused, then deleted; the volume panel's:
     * a UNIX volume listed, granted to dba, renamed, and deleted; a name taken refused.
     */
    @Test
    public void aSiteAndAVolumeAreCreatedModifiedAndDeleted() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.organization.OrganizationApplication");
        IMANComponentSiteType sites = (IMANComponentSiteType) session.getTypeComponent("POM_imc");
        IMANComponentSite site = sites.create("plant", 7, "plant-host", true, false);
        assertEquals(site, sites.find(7));
        site.setSiteName("plant2");
        site.setSiteHub(true);
        site.refresh();
        assertArrayEquals(new String[] { "plant2", "plant-host", "6" }, site.getProperties(new String[] { "name", "connect_string", "dbms" }));
        try {
            site.setSiteName("localsite");
            fail("a site name taken was given again");
        } catch (IMANException expected) {
            assertTrue(expected.getMessage().contains("localsite"));
        }
        site.delete();
        assertEquals(2, sites.getAllSiteInfo().length);

        IMANComponentVolumeType volumes = (IMANComponentVolumeType) session.getTypeComponent("ImanVolume");
        String[] paths = { "", "", System.getProperty("java.io.tmpdir") };
        IMANComponentVolume volume = volumes.create("vol2", "localhost", paths, IMANComponentVolumeType.MACHINE_TYPE_UNIX);
        volume.grantAccess(session.getCurrentGroup());
        assertArrayEquals(new Object[] { session.getCurrentGroup() }, volume.getAccessors());
        volume.modify("vol3", "localhost", paths, IMANComponentVolumeType.MACHINE_TYPE_UNIX);
        assertEquals(volume, volumes.find("vol3"));
        assertFalse(volume.getStatistics().getCapacity().isEmpty());
        try {
            volumes.create("vol3", "localhost", paths, IMANComponentVolumeType.MACHINE_TYPE_UNIX);
            fail("a volume name taken was given again");
        } catch (IMANException expected) {
            assertTrue(expected.getMessage().contains("vol3"));
        }
        volume.delete();
        assertFalse(Arrays.asList(volumes.getVolumeNames()).contains("vol3"));
    }

    /**
     * A group made with a volume, as the setup wizard and the group panel's Create hand it (by
     * its name), keeps it as the group panel's Volume reads it.
     */
    @Test
    public void aGroupMadeWithAVolumeKeepsIt() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.organization.OrganizationApplication");
        IMANComponentVolume volume = ((IMANComponentVolumeType) session.getTypeComponent("ImanVolume"))
            .create("vol4", "localhost", new String[] { "", "", System.getProperty("java.io.tmpdir") }, IMANComponentVolumeType.MACHINE_TYPE_UNIX);
        IMANComponentGroup group = ((IMANComponentGroupType) session.getTypeComponent("Group"))
            .create("stores", "", false, volume.toString(), null, "");
        assertEquals(volume, group.getIMANProperty("volume").getReferenceValue());
    }

    /**
     * What the organization wizards and the user panel list: a sub group's roles by its full name
     * (add existing role, add new user), its default role (none for a group without roles: the user
     * panel's "missing default role"), the group names of the group picker, and the users as
     * "name (id)" (add existing user, the list tree's users), all users or by an id pattern.
     */
    @Test
    public void theWizardsListGroupRolesAndUsers() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.organization.OrganizationApplication");
        IMANComponentGroupType groups = (IMANComponentGroupType) session.getTypeComponent("Group");
        IMANComponentGroup sub = groups.create("lab", "", false, null, groups.find("dba."), "");
        assertNull(sub.getDefaultRole());
        IMANComponentRole role = ((IMANComponentRoleType) session.getTypeComponent("Role")).create("Tester");
        sub.addRoles(new IMANComponentRole[] { role });
        assertArrayEquals(new String[] { "Tester" }, groups.getRoleNames("lab.dba"));
        assertEquals(role, sub.getDefaultRole());
        assertTrue(Arrays.asList(groups.getGroupNames()).containsAll(Arrays.asList("dba", "lab")));

        IMANComponentUserType users = (IMANComponentUserType) session.getTypeComponent("User");
        users.create("klee", "Kim Lee", "secret", "klee", sub, null);
        List<String> all = new ArrayList<String>();
        for (NameIconIdStruct user : users.getUserAndIconIdListByUser(null)) {
            all.add(user.getObjectName());
        }
        assertTrue(all.containsAll(Arrays.asList("infodba (infodba)", "Kim Lee (klee)")));
        assertEquals(1, users.getUserAndIconIdListByUser("kle*").length);
    }

    private static void labels(Container panel, List<String> texts)
    {
        for (Component c : panel.getComponents()) {
            if (c instanceof JLabel) {
                texts.add(((JLabel) c).getText());
            }
            if (c instanceof Container) {
                labels((Container) c, texts);
            }
        }
    }
}

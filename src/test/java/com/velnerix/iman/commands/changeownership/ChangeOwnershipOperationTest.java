/*
 * Two tests on ownership and organization, run with the session from StandIn.login. The first runs
 * ChangeOwnershipOperation on Home with infodba's single membership of Project Administration and
 * checks that owning_group changes while owning_user stays infodba. The second makes a group under
 * Project Administration with one role and opens an OrgSelectionDialog on Project Administration.
 * It then finds the sub group's node by its label and loads that node's children, expecting the
 * role. A generic find helper locates the tree inside the dialog.
 */
package com.velnerix.iman.commands.changeownership;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.common.organization.OrgSelectionDialog;
import com.velnerix.iman.common.organization.OrganizationTree;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupMember;
import com.velnerix.iman.kernel.IMANComponentGroupMemberType;
import com.velnerix.iman.kernel.IMANComponentGroupType;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANComponentRoleType;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Component;
import java.awt.Container;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Change ownership against the server stand-in started in-process: Home, owned by infodba in dba,
 * is given to infodba's membership of Project Administration through the operation the dialog
 * adds, and its owning group follows.
 */
public class ChangeOwnershipOperationTest
{
    @Test
    public void homeChangesOwningGroup() throws Exception
    {
        StandIn.start();
        AIFPortal portal = new AIFPortal(false);
        IMANSession session = StandIn.login(portal, "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentFolder home = session.getUser().getHomeFolder();
        // Precondition: Home starts in dba, so the later assert shows a change and not the
        // starting value.
        assertEquals("dba", home.getProperty("owning_group"));

        IMANComponentGroup admin = ((IMANComponentGroupType) session.getTypeComponent("Group")).find("Project Administration");
        IMANComponentGroupMember[] members = ((IMANComponentGroupMemberType) session.getTypeComponent("GroupMember"))
            .find(session.getUser(), admin);
        // Exactly one membership is expected; members[0] is then the new owner passed to the
        // operation.
        assertEquals(1, members.length);
        // The context wraps Home as the component the operation changes; its other two arguments
        // are null here.
        ChangeOwnershipOperation op = new ChangeOwnershipOperation(new AIFComponentContext(null, home, null), members[0]);
        op.executeOperation();
        // refresh rereads Home's properties so the asserts see the state after the operation.
        home.refresh();
        assertEquals("Project Administration", home.getProperty("owning_group"));
        assertEquals("infodba", home.getProperty("owning_user"));
    }

    /**
     * For a project the new owner is picked in an organization tree rooted at Project
     * Administration (Mend OrganizationTree.java): a sub group of it lists its roles there, asked
     * for by its full name.
     */
    @Test
    public void aSubGroupOfTheProjectAdministrationTreeListsItsRoles() throws Exception
    {
        StandIn.start();
        IMANSession session = StandIn.login(new AIFPortal(false), "com.velnerix.iman.explorer.ExplorerApplication");
        IMANComponentGroupType groups = (IMANComponentGroupType) session.getTypeComponent("Group");
        IMANComponentGroup admin = groups.find("Project Administration");
        // admin goes in the create call's fifth argument, and the test below expects Project Audit
        // among the children of the tree's Project Administration root.
        IMANComponentGroup audit = groups.create("Project Audit", "", false, null, admin, "");
        audit.addRoles(new IMANComponentRole[] { ((IMANComponentRoleType) session.getTypeComponent("Role")).create("Auditor") });

        OrganizationTree tree = find(new OrgSelectionDialog(null, session, admin).getContentPane(), OrganizationTree.class);
        // An empty runnable under invokeAndWait returns only after events queued before it on the
        // event thread have run, so loading posted while the dialog was built has finished.
        SwingUtilities.invokeAndWait(() -> {});                    // the root's children, loaded with the tree, are in
        AIFTreeNode auditNode = null;
        // Children are matched by their toString label; if several match, the last one wins.
        for (int i = 0; i < tree.getRootNode().getChildCount(); i++) {
            if (tree.getRootNode().getChildAt(i).toString().equals("Project Audit")) {
                auditNode = (AIFTreeNode) tree.getRootNode().getChildAt(i);
            }
        }
        assertNotNull("the sub group is listed under the root", auditNode);
        AIFTreeNode[] roles = tree.processLoadChildren(auditNode, false, true);
        assertNotNull("the sub group's roles are listed", roles);
        assertEquals("Auditor", roles[0].toString());
    }

    /**
     * Depth-first search for the first component of type T below c; a match is returned before its
     * own children are searched, and null means none was found.
     */
    private static <T> T find(Container c, Class<T> type)
    {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

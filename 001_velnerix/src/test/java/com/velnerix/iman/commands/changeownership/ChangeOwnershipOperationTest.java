package com.velnerix.iman.commands.changeownership;

import static org.junit.Assert.*;

import com.velnerix.StandIn;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupMember;
import com.velnerix.iman.kernel.IMANComponentGroupMemberType;
import com.velnerix.iman.kernel.IMANComponentGroupType;
import com.velnerix.iman.kernel.IMANSession;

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
        assertEquals("dba", home.getProperty("owning_group"));

        IMANComponentGroup admin = ((IMANComponentGroupType) session.getTypeComponent("Group")).find("Project Administration");
        IMANComponentGroupMember[] members = ((IMANComponentGroupMemberType) session.getTypeComponent("GroupMember"))
            .find(session.getUser(), admin);
        assertEquals(1, members.length);
        ChangeOwnershipOperation op = new ChangeOwnershipOperation(new AIFComponentContext(null, home, null), members[0]);
        op.executeOperation();
        home.refresh();
        assertEquals("Project Administration", home.getProperty("owning_group"));
        assertEquals("infodba", home.getProperty("owning_user"));
    }
}

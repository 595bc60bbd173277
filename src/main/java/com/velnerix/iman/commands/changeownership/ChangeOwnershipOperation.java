/*
 * Changes the owner of one component to the user and group of a given group member, with a status
 * message shown while it runs. The ready status is restored both after success and before an
 * IMANException is rethrown.
 */
package com.velnerix.iman.commands.changeownership;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupMember;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.Registry;

public class ChangeOwnershipOperation extends AbstractAIFOperation
{
    /**
     * Taken from the context at construction; the cast requires the component to be an
     * IMANComponent.
     */
    private IMANComponent childCmp;
    private IMANComponentGroupMember grpMember;

    public ChangeOwnershipOperation(AIFComponentContext target, IMANComponentGroupMember grpMember)
    {
        childCmp = (IMANComponent)target.getComponent();
        this.grpMember = grpMember;
    }

    public void executeOperation() throws IMANException
    {
        AbstractAIFSession session = childCmp.getSession();
        Registry r = Registry.getRegistry(this);
        session.setStatus(r.getString("changeOwnershipObjects") + " " + childCmp.toString());

        try
        {
            IMANComponentUser theUser = grpMember.getUser();
            IMANComponentGroup theGroup = grpMember.getGroup();
            // The member's user and group are read separately and passed together, so the new
            // owning group is the member's own group.
            this.childCmp.changeOwner(theUser,theGroup);

            // Signoff tasks announce the ownership change explicitly.
            if (childCmp instanceof IMANComponentTask)
            {
                if(((IMANComponentTask)childCmp).getTaskType().equals("EPMPerformSignoffTask"))
                {
                    childCmp.fireComponentChangeEvent();   
                }
            }

        }
        catch (IMANException e)
        {
            // Ready status is restored before rethrowing so a failed change does not leave the
            // progress message showing.
            session.setReadyStatus();
            throw e;
        }

        session.setReadyStatus();
    }

}

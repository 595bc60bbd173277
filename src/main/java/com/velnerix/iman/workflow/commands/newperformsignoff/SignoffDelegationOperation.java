package com.velnerix.iman.workflow.commands.newperformsignoff;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupMember;
import com.velnerix.iman.kernel.IMANComponentGroupMemberType;
import com.velnerix.iman.kernel.IMANComponentProfile;
import com.velnerix.iman.kernel.IMANComponentResourcePoolType;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANComponentSignoff;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTaskState;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

/**
 * SignoffDelegationOperation.java
 * Description:<br>
 * This class reassigns a signoff to another user, group-role or group.
 */
public class SignoffDelegationOperation extends AbstractAIFOperation
{

    private IMANComponentSignoff signoffObj = null;
    private IMANComponentTask performSignoffTask = null;
    private IMANComponentGroup selectedGroup = null;
    private IMANComponentRole selectedRole = null;
    private IMANComponentUser selectedUser = null;
    private IMANSession session = null;
    private AIFDesktop desktop = null;
    private static final String INVALID_GROUPMEMBER_MSG_REG_KEY = "invalidGroupMember";

    /**
     * The class constructor
     *
     * @param session the IMAN session
     * @param desktop the active desktop
     * @param selectedGroup the target group
     * @param selectedRole the target role
     * @param selectedUser the target user
     * @param performSignoffTask the signoff task
     * @param signoffObj the signoff component
     */
    public SignoffDelegationOperation(
            IMANSession session, AIFDesktop desktop,
            IMANComponentGroup selectedGroup, IMANComponentRole selectedRole, IMANComponentUser selectedUser,
            IMANComponentTask performSignoffTask, IMANComponentSignoff signoffObj)
    {
        super();
        // session, performSignoffTask and signoffObj are used in executeOperation before any null
        // check, so they must be non-null. desktop may be null, and then messages go to standard
        // error instead of a dialog.
        this.session = session;
        this.performSignoffTask = performSignoffTask;
        this.signoffObj = signoffObj;
        this.selectedGroup = selectedGroup;
        this.selectedRole = selectedRole;
        this.selectedUser = selectedUser;
        this.desktop = desktop;
    }

    /**
     * @see com.velnerix.aif.AbstractAIFOperation#executeOperation()
     */
    public void executeOperation() throws Exception
    {
        // Message texts and the error title are read from this class's registry.
        Registry reg = Registry.getRegistry(this);
        boolean reported = false;

        try
        {
            // The status line is set before validation, so it appears even when the delegation is
            // refused.
            session.setStatus(reg.getString("delegateSignoff") + " " + "...");

            if (Debug.isOn("PERFORMSIGNOFFUI"))
            {
                Debug.println("------------------------------------------------");
                Debug.println("====> Before Delegate Signoff component...");
                Debug.println("    Selected Group -> [" + (selectedGroup == null ? "null" : selectedGroup.toString()) + "]");
                Debug.println("    Selected Role -> [" + (selectedRole == null ? "null" : selectedRole.toString()) + "]");
                Debug.println("    Selected User -> [" + (selectedUser == null ? "null" : selectedUser.toString()) + "]");
                Debug.println("------------------------------------------------");
            }

            //Make sure we can delegate this signoff; we can if task is not completed
            if (performSignoffTask.getState() == IMANTaskState.COMPLETED)
            {
                // Both state checks run before the profiles are scanned. A completed task or an
                // already decided signoff is refused without any profile lookups.
                String msg = reg.getString("performSignoffTaskCompleted");
                if (desktop != null)
                    new MessageBox(desktop, msg, null, reg.getString("error.TITLE"), MessageBox.WARNING, true).setVisible(true);
                else
                    System.err.println(msg);
                reported = true;
                throw new IMANException(reg.getString("performSignoffTaskCompleted"));
            };

            //Make sure the Signoff.Decision hasn't been set yet; we can if not set
            if (signoffObj.getDecision().getIntValue() != SignoffDelegationOperation.NO_DECISION)
            {
                String msg = reg.getString("decisionIsSet");
                if (desktop != null)
                    new MessageBox(desktop, msg, null, reg.getString("error.TITLE"), MessageBox.ERROR, true).setVisible(true);
                else
                    System.err.println(msg);
                reported = true;
                throw new IMANException(reg.getString("decisionIsSet"));
            };

            try
            {
                //Verify we are not adding a duplicate reviewer
                //That is the delegation group member is not already a member of any of the signoff profiles
                boolean isDuplicate = false;
                IMANComponentProfile[] signoffProfilesArray;

                IMANComponentSignoff[] signoffArray;
                IMANComponent gmOBJ;
                IMANComponentGroup gmGrp;
                IMANComponentRole gmRole;
                IMANComponentUser gmUser;
                //NOTE: We are using "equals" method to check duplicate defined signoff profile members; whether we should be using
                //"equivalent" isn't clear at this time
                try
                {
                    // A task with no profiles, or with profiles that hold no signoffs for this
                    // task, leaves isDuplicate false and lets delegation go ahead.
                    signoffProfilesArray = performSignoffTask.getSignoffProfiles();
                    //Loop thru each Profile
                    for (int s = 0; s < signoffProfilesArray.length; s++)
                    {
                        signoffArray = signoffProfilesArray[s].getSignoffs(performSignoffTask);
                        //Loop through each signoff
                        for (int q = 0; q < signoffArray.length; q++)
                        {

                            // Only group members are compared, so a signoff whose member is of any
                            // other type can never make this delegation a duplicate.
                            gmOBJ = signoffArray[q].getMember();
                            //When delegating the member can only be a GroupMember; ignore any other object type
                            if (gmOBJ instanceof IMANComponentGroupMember)
                            {
                                gmGrp = ((IMANComponentGroupMember) gmOBJ).getGroup();
                                gmRole = ((IMANComponentGroupMember) gmOBJ).getRole();
                                gmUser = ((IMANComponentGroupMember) gmOBJ).getUser();
                                // A signoff counts as a duplicate only when group, role and user
                                // all match the selection. The same user under another group or
                                // role is still accepted.
                                if ((IMANComponent.equals(gmGrp, selectedGroup)) &&
                                        (IMANComponent.equals(gmRole, selectedRole)) &&
                                        (IMANComponent.equals(gmUser, selectedUser)))
                                { isDuplicate = true; break; }
                            }
                        }
                        // The inner break leaves only the signoff loop. This check also stops the
                        // scan of the remaining profiles once a duplicate is found.
                        if (isDuplicate == true) break;
                    }
                }
                catch (IMANException imanEx)
                {
                    String msg = reg.getString("failToDelegate") + " " + " - " + imanEx.toString();
                    if (desktop != null && !reported)
                        new MessageBox(desktop, msg, null, reg.getString("error.TITLE"), MessageBox.ERROR, true).setVisible(true);
                    else if (!reported)
                        System.err.println(msg);
                    reported = true;
                    Debug.printStackTrace("PERFORMSIGNOFFUI", imanEx);
                    throw imanEx;
                }
                //If we have a duplicate, i.e. adding an existing Reviewer, inform the user; quit with error
                if (isDuplicate == true)
                {
                    String msg = reg.getString("duplicateReviewer");
                    if (desktop != null)
                        new MessageBox(desktop, msg, null, reg.getString("error.TITLE"), MessageBox.ERROR, true).setVisible(true);
                    else
                        System.err.println(msg);
                    reported = true;
                    throw new IMANException(reg.getString("duplicateReviewer"));
                }
                // With no user selected, the target is the resource pool for the selected group
                // and role. If that lookup gives null, nothing is delegated and no error is
                // raised.
                IMANComponent gmRC = null;
                //Delegating to a user:
                //This is very very tricky; we need to retrieve a corresponding group-member instance from the database that is pointing
                //TO THE SAME USER-GROUP-ROLE COMBINATION;
                //why not use the SELECTED GROUP-MEMBER?
                //The group, role, user referred by the selected group-member instance isn't indicating what the user is really selecting
                if (selectedUser == null)
                {
                    //resource pool type
                    IMANComponentResourcePoolType poolType = (IMANComponentResourcePoolType) session.getTypeComponent("ResourcePool");
                    //get the resource pool
                    gmRC = poolType.get(selectedGroup, selectedRole, false);
                }
                else
                {
                    IMANComponentGroupMemberType gmType = (IMANComponentGroupMemberType) session.getTypeComponent("GroupMember");
                    IMANComponentGroupMember[] gmInstances = gmType.getGroupMembers(selectedUser, selectedGroup, selectedRole);
                    // Only the first group member found for the selected user, group and role is
                    // used. Any further matches are ignored.
                    gmRC = gmInstances.length > 0 ? gmInstances[0] : null;
                    //The supposely existing user-group-role combination turned out to not exist; issue error and quit
                    if (gmRC == null)
                    {
                        String msg = reg.getString("invalidGroupMember");
                        if (desktop != null)
                            new MessageBox(desktop, msg, null, reg.getString("error.TITLE"), MessageBox.ERROR, true).setVisible(true);
                        else
                            System.err.println(msg);
                        reported = true;
                        throw new IMANException(reg.getString("invalidGroupMember"));
                    }
                }

                //Does the selected new group-member exist?
                if (gmRC != null)
                {
                    //Do the delegation
                    if (signoffObj != null)
                    {
                        signoffObj.delegate(gmRC);
                        //Verify
                        IMANComponent comp = new IMANComponent();
                        comp = signoffObj;
                        // Refresh before firing the change event so that listeners see the signoff
                        // as it is after delegation.
                        comp.refresh();
                        comp.fireComponentChangeEvent();
                        //debug:
                        if (Debug.isOn("PERFORMSIGNOFFUI"))
                        {
                            // EPMDUMP is switched on only around the signoff and task dump, and
                            // switched off again right after it.
                            Debug.on("EPMDUMP");
                            Debug.println("signoff", "------------After Signoff Delegation----------------");
                            Debug.println(signoffObj.toString());
                            performSignoffTask.dump();
                            Debug.off("EPMDUMP");
                        };
                    }
                }
            }
            catch (IMANException imanEx)
            {
                String msg = reg.getString("failToDelegate") + " " + " - " + imanEx.toString();
                if (desktop != null && !reported)
                    new MessageBox(desktop, msg, null, reg.getString("error.TITLE"), MessageBox.ERROR, true).setVisible(true);
                else if (!reported)
                    System.err.println(msg);
                reported = true;
                Debug.printStackTrace("PERFORMSIGNOFFUI", imanEx);
                throw imanEx;
            }
        }
        catch (IMANException imanEx)
        {
            String msg = reg.getString("failToDelegate") + " " + " - " + imanEx.toString();
            if (desktop != null && !reported)
                new MessageBox(desktop, msg, null, reg.getString("error.TITLE"), MessageBox.ERROR, true).setVisible(true);
            else if (!reported)
                System.err.println(msg);
            Debug.printStackTrace("PERFORMSIGNOFFUI", imanEx);
            throw imanEx;
        }
    }

    /** Decision value of a signoff that has not been decided yet */
    final static int NO_DECISION = 0;
}

package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

/**
 * Object that allows run time access to the instance
 * properties of the Role business object.
 *
 */

public class IMANComponentRole
	extends IMANComponent
	{

	/**
	 * Property names used for this component. PROP_ROLE_NAME also provides the toString text.
	 */
	public static final String PROP_ROLE_NAME            = "role_name";
	public static final String PROP_ROLE_DESCRIPTION     = "description";

	/**
	 * Create a Role Object.
	 */
	public IMANComponentRole()
		{
		// toString shows the role_name property.
		setToStringProperty(PROP_ROLE_NAME);
		}

	/**
	 * Get users for a role.
	 * <p>
	 * Each user has a role which is represented in a groupMember object.
	 * This method returns the users holding this role.
	 * <br>
	 * @param group - Group object for the method to use.
	 * @return Array of IMANComponentUsers.
	 */
	public IMANComponentUser[] getUsers(IMANComponentGroup group)
		throws IMANException
		{
		// The journal calls run only when journaling is active. If the call below throws,
		// endMethod is skipped.
		if (Journal.assertActive())
            {
		    Journal.startMethod("IMANComponentRole.getUsers");
            Journal.parameterIn(group);
            Journal.endParameter();
            }

		IMANComponentUser [] retVal = ((IMANComponentRoleType) this.
		     						 componentType).getUsers(this, group);

        if (Journal.assertActive())
            {
            Journal.returnValue("users", retVal);
            Journal.endMethod();
            }
        
		return retVal;
		} //end getUsers

	/**
	 * Get groupMembers for a role.
	 * <p>
	 * Each user has a role which is represented in a groupMember object.
	 * This method returns the group members holding this role.
	 * @param group - Group object for the method to use.
	 * <br>
	 * @return Array of IMANComponentGroupMember.
	 * @throws IMANException if a Framework error occurs.
	 */
	public IMANComponentGroupMember[] getGroupMembers(IMANComponentGroup group)
		throws IMANException
		{
		if (Journal.assertActive())
            {
		    Journal.startMethod("IMANComponentRole.getGroupMembers");
            Journal.parameterIn(group);
            Journal.endParameter();
            }
		
		IMANComponentGroupMember[] retVal;
		// Group members are looked up through the GroupMember type. The first argument is null,
		// and the filters are this role and the given group.
		retVal =
		        ((IMANComponentGroupMemberType)this.getIMANSession().getTypeService().
		        		getTypeComponent(IMANComponentGroupMemberType.TYPE_NAME)).
		        			getGroupMembers( null, group, this);

		if (Journal.assertActive())
            {
		    Journal.returnValue("GroupMembers",retVal);
            Journal.endMethod();
            }
		
		return retVal;
		} //end getGroupMembers


	/**
	 * Get all the groups for a Role.
	 * <p>
	 * This method returns every group that lists this role.
	 * <BR>
	 * @return Array of IMANComponentGroups (empty if none exist).
	 */
	public IMANComponentGroup[] getAllGroups()
		throws IMANException
		{
        if (Journal.assertActive())
            {
		    Journal.startMethod("IMANComponentRole.getAllGroups");
            Journal.endParameter();
            }
		
		// Every group is read and its role list checked. The work grows with the number of groups
		// times their roles.
		IMANComponent[] allGroups =
		                ((IMANComponentGroupType)this.session.getTypeService().
		                		getTypeComponent("Group")).extent();

		// This is sized to the total number of groups as an upper bound, since each group is added
		// at most once. For example, with 5 groups of which 2 list this role, segLength ends at 2.
		IMANComponentGroup[] retVal =
		                        new IMANComponentGroup[allGroups.length];

		for (int i = 0; i < allGroups.length; i++)
			{
			retVal[i] = null;
			}

		//Collect every group whose role list contains this role.
		int segLength = 0;
		for (int i = 0; i < allGroups.length; i++)
			{
			IMANComponentGroup tempGroup =
			                    (IMANComponentGroup)allGroups[i];
			IMANComponentRole roleList [] = tempGroup.getRoles();

			for (int j=0; j < roleList.length; j++)
				{
				// Roles are matched by UID rather than by object identity.
				if (this.getUid().equals(roleList[j].getUid()))
					{
					retVal[segLength] = (IMANComponentGroup) allGroups[i];
					segLength++;
					// The break stops a group from being added twice when its role list repeats
					// this role. It also keeps segLength within the array's bounds.
					break;
					}
				} //end for
			} //end for


		//Only the first segLength slots of retVal are filled, so
		//copy them into an array of exact size.

		IMANComponentGroup []occupiedSlots = null;

		// Either way the result is never null. When no group lists this role, it is an empty
		// array.
		if (segLength > 0)
			{
			occupiedSlots = new IMANComponentGroup[segLength];
			}
		else
			{
			occupiedSlots = new IMANComponentGroup[0];
			}

		for (int i = 0; i < segLength; i++)
			{
			occupiedSlots[i] = retVal[i];
			// Each returned group is printed only when the SA debug flag is on.
			if (Debug.isOn("SA"))
				{
				Debug.println(" getAllGroups:"+ occupiedSlots[i].getUid()+ " [" +
	                                     occupiedSlots[i].toString() + "]"  );
				}
			}

        if (Journal.assertActive())
            {
            Journal.returnValue("AllGroups",occupiedSlots);
            Journal.endMethod();
            }

		return occupiedSlots;
		} //end getAllGroups

	/*
	 * Set the Role name .
	 * <p>
     * @param role_name the role_name
	 * @throws IMANException if a Framework error occurs.
	 */
	public void setRoleName(String role_name)
	    throws IMANException
	    {
        if (Journal.assertActive())
                {
                Journal.startMethod("IMANComponentRole.setRoleName");
                Journal.parameterIn(role_name);
                Journal.endParameter();
                }

        ((IMANComponentRoleType) this.componentType).setRoleName(this, role_name);

        if (Journal.assertActive())
                {
                Journal.endMethod();
                }
	    } //end setRoleName

	/*
	 * Set the Role Description.
	 * <p>
     * @param description the role description
     * @throws IMANException if a Framework error occurs.
	 */
	public void setRoleDescription(String description)
	    throws IMANException
        {
        if (Journal.assertActive())
                {
                Journal.startMethod("IMANComponentRole.setRoleDescription");
                Journal.parameterIn(description);
                Journal.endParameter();
                }

        ((IMANComponentRoleType) this.componentType).setRoleDescription(this, description);

        if (Journal.assertActive())
                {
                Journal.endMethod();
                }
        } //end setRoleDescription


	} //end class IMANComponentRole

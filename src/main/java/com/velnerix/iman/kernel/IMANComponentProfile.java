package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

/**
* This class represents a reviewer profile in the task/signoff model.
* A reviewer profile defines which group, role and how many reviewers to 
* match against for a particular signoff created in a work context, and they 
* are edited/specified in the task definition (Select Signoff task type).
* <p>
* Profiles have information about a group, a role, whether or not to 
* allow subgroups, and how many reviewers to match.
* <p>
* Profile component objects are created through the IMANComponentProfileType 
* class.
*
* @see IMANComponentTask
* @see IMANComponentSignoff
*/
public class IMANComponentProfile extends IMANComponent
{
// cached reference to task definition in which this profile belongs
	private IMANComponentSelectSignoffTaskTemplate selectSignoffTaskTemplateComp = null;

	/** 
	* The type name of the Profile.
	*/	
	public static final String TYPE_NAME  = "EPMSignoffProfile";

	/** The group name property*/
	public static final String PROP_GROUP_NAME  = "group_name";
	/** The role name property*/
	public static final String PROP_ROLE_NAME  = "role_name";
	/** The reviewer count to match property*/
	public static final String PROP_NUMBER_TO_SIGNOFF  = "number_of_signoffs";
	/** The allow subgroups allowed property*/
	public static final String PROP_ALLOW_SUBGROUPS  = "allow_subgroups";
	/**
	* The property value for the group reference.
	*/	
	public static final String PROP_GROUP  = "group";
	/**
	* The property value for the role reference.
	*/	
	public static final String PROP_ROLE = "role";

	/**
	 * Profile state is written only by the setters below, which act on properties and references
	 * directly, so there is nothing pending for save to flush.
	 */
	public void save() throws IMANException
	{
		// Profile components have nothing to save.
	}

	/**
	* Gets the name of the group of this profile.
	*
	* @return the name of the group in this profile.
	*
	* @exception IMANException passed from a lower level.
	*/
	public String getGroupName() throws IMANException
	{
		// Every accessor brackets its work with Journal calls, each gated by assertActive, so
		// tracing costs nothing when the journal is off.
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentProfile.getGroupName");
			Journal.endParameter();
		}
		String rval = getProperty(PROP_GROUP_NAME);
		if (Journal.assertActive())
		{
			Journal.returnValue("GroupName", rval);
			Journal.endMethod();
		}
		return rval;
		
	}

	/**
	* Gets the role of this profile.
	*
	* @return the role of this profile.
	*
	* @exception IMANException passed from a lower level.
	*/
	public String getRoleName() throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentProfile.getRoleName");
			Journal.endParameter();
		}
		String rval = getProperty(PROP_ROLE_NAME);
		if (Journal.assertActive())
		{
			Journal.returnValue("roleName", rval);
			Journal.endMethod();
		}
		return rval;
	}

	/**
	* Gets the number of reviewers to sign off of this profile.
	*
	* @return number of reviewers to sign off.
	*
	* @exception IMANException passed from a lower level.
	*/
	public int getNumberToSignoff() throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentProfile.getNumberToSignoff");
			Journal.endParameter();
		}
		// The signoff count is read from the typed property as an int, not through getProperty,
		// which returns the value as a String.
		int rval = getIMANProperty(PROP_NUMBER_TO_SIGNOFF).getIntValue();
		if (Journal.assertActive())
		{
			Journal.returnValue("numToSignoff", rval);
			Journal.endMethod();
		}
		return rval;
	}

	/**
	* Sets the number of reviewers to sign off of this profile.
	*
	* @param _newCount the number of reviewers to sign off of this profile.
	*
	* @exception IMANException passed from a lower level.
	*/
	public void setNumberToSignoff(int _newCount)
	throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentProfile.setNumberToSignoff");
			Journal.parameterIn(_newCount);
			Journal.endParameter();
		}
		getIMANProperty(PROP_NUMBER_TO_SIGNOFF).setIntValue(_newCount);
		// The change event goes to the owning task definition, not to this profile, so views of
		// the template refresh after an edit. It fires only after setTaskDefinition has linked a
		// non-null owner; an unlinked profile changes silently.
		if (selectSignoffTaskTemplateComp != null)
			getIMANComponentManager().fireAIFComponentChangeEvent(selectSignoffTaskTemplateComp);
		if (Journal.assertActive())
			Journal.endMethod();
	}

	/**
	* Is a subgroup allowed to sign off in this profile?.
	*
	* @return true if subgroups allowed.
	*
	* @exception IMANException passed from a lower level.
	*/
	public boolean isSubgroupAllowed() throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentProfile.isSubgroupAllowed");
			Journal.endParameter();
		}
		boolean rval= getIMANProperty(PROP_ALLOW_SUBGROUPS).getLogicalValue();
		if (Journal.assertActive())
		{
			Journal.returnValue("isSubgroupAllowed", rval);
			Journal.endMethod();
		}
		return rval;
		
	}

	/**
	* Sets subgroups allowed property in the profile component.
	*
	* @param _isSubgroupAllowed true if subgroups allowed.
	*
	* @exception IMANException passed from a lower level.
	*/
	public void setSubgroupAllowed(boolean _isSubgroupAllowed)
	throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentProfile.setSubgroupAllowed");
			Journal.parameterIn(_isSubgroupAllowed);
			Journal.endParameter();
		}
		getIMANProperty(PROP_ALLOW_SUBGROUPS).setLogicalValue(_isSubgroupAllowed);
		// The same owner-only change event as in setNumberToSignoff.
		if (selectSignoffTaskTemplateComp != null)
			getIMANComponentManager().fireAIFComponentChangeEvent(selectSignoffTaskTemplateComp);
		if (Journal.assertActive())
			Journal.endMethod();
	}

	/**
	* Gets the group in this profile.
	*
	* @return the group of this profile.
	*
	* @exception IMANException passed from a lower level.
	*/
	public IMANComponentGroup getGroup()
	throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentProfile.getGroup");
			Journal.endParameter();
		}
		IMANComponentGroup compGroup = null;
		// Only the first related group is used; with none the method returns null rather than
		// throwing.
		IMANComponent[] components = getRelatedComponents(PROP_GROUP);
		if (components.length > 0)
			compGroup = (IMANComponentGroup)components[0];
		if (Journal.assertActive())
		{
			Journal.returnValue("compGroup", compGroup);
			Journal.endMethod();
		}
		return compGroup;
	}

	/**
	* Sets the group to this component.
	*
	* @param _group group to set to this profile.
	*
	* @exception IMANException passed from a lower level.
	*/
	public void setGroup(IMANComponentGroup _group)
	throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentProfile.setGroup");
			Journal.parameterIn(_group);
			Journal.endParameter();
		}
		// adds the group to the profile component
		add(PROP_GROUP, _group);
		if (selectSignoffTaskTemplateComp != null)
			getIMANComponentManager().fireAIFComponentChangeEvent(selectSignoffTaskTemplateComp);
		if (Journal.assertActive())
			Journal.endMethod();
	}

	/**
	* Gets the role in this profile.
	*
	* @return the role of this profile.
	*
	* @exception IMANException passed from a lower level.
	*/
	public IMANComponentRole getRole()
	throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentProfile.getRole");
			Journal.endParameter();
		}
		IMANComponentRole componentRole = null;
		// Only the first related role is used; with none the result is null.
		IMANComponent[] components = getRelatedComponents(PROP_ROLE);
		if (components.length > 0)
			componentRole = (IMANComponentRole)components[0];
		if (Journal.assertActive())
		{
			Journal.returnValue("ComponentRole", componentRole);
			Journal.endMethod();
		}
		return componentRole;
	}

	/**
	* Sets the role in this profile component.
	*
	* @param _role role to set to this profile.
	*
	* @exception IMANException passed from a lower level.
	*/
	public void setRole(IMANComponentRole _role)
	throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentProfile.setRole");
			Journal.parameterIn(_role);
			Journal.endParameter();
		}
		// adds the role property to this profile object
		add(PROP_ROLE, _role);
		if (selectSignoffTaskTemplateComp != null)
			getIMANComponentManager().fireAIFComponentChangeEvent(selectSignoffTaskTemplateComp);
		if (Journal.assertActive())
			Journal.endMethod();
	}

	/** 
	* Get the signoffs from the task that originated for this group, role, subgroup rule.
	*
	* @param componentTask IMANComponentTask to get signoffs from
	*
	* @return IMANComponentSignoff[] of signoffs
	*
	* @exception IMANException passed from a lower level.
	*/
	public IMANComponentSignoff[] getSignoffs(IMANComponentTask componentTask)
	throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentProfile.getSignoffs");
			Journal.endParameter();
		}
		IMANComponentSignoff[] rval = null;
		int count = 0;
		// get all signoffs from task
		IMANComponentSignoff[] signoffs = componentTask.getValidSignoffs();
		// A null or empty list from the task gives an empty array, never null.
		if (signoffs == null || signoffs.length == 0)
		{
			rval = new IMANComponentSignoff[0];
			if (Journal.assertActive())
			{
				Journal.returnValueArray("ComponentSignoff", rval);
				Journal.endMethod();
			}
			return rval;
		}
		
		// Keeps a signoff only if its origin type is PROFILE and its origin component is this
		// profile. Everything else is nulled out and not counted.
		for (int i = 0; i < signoffs.length; i ++)
		{
			// signoff's origin type should be "profile"
			if (signoffs[i].getOriginType() != IMANSignoffOriginType.PROFILE)
			{
				signoffs[i] = null;
				continue;
			}
		
			// get signoff's origin
			IMANComponent signoffOriginComp = signoffs[i].getRelatedComponent("origin");
			// origin should be a profile, and is the same one as this profile
			if (!(signoffOriginComp instanceof IMANComponentProfile) || !equals(signoffOriginComp, this))
			{
				signoffs[i] = null;
				continue;
			}
			count ++;
		}
		// Example: with 5 valid signoffs of which 2 came from this profile, count is 2 and rval
		// holds those 2 in their original order.
		if (count > 0)
		{
			// now collect all valid signoffs into the signoff list
			rval = new IMANComponentSignoff[count];
			int ct = 0;
			// The ct < count test ends the copy as soon as every kept signoff is placed, so
			// trailing entries are not visited.
			for (int i = 0; i < signoffs.length && ct < count; i ++)
			{
				if (signoffs[i] == null)
					continue;
				rval[ct++] = signoffs[i];
			}
			if (Journal.assertActive())
			{
				Journal.returnValueArray("ComponentSignoff", rval);
				Journal.endMethod();
			}
			return rval;
		}
		else
		{
			// No match also returns an empty array, so callers can always read length.
			rval = new IMANComponentSignoff[0];
			if (Journal.assertActive())
			{
				Journal.returnValueArray("ComponentSignoff", rval);
				Journal.endMethod();
			}
			return rval;
		}
	}

	/** 
	* (Internal) Set the task definition that this profile belongs
	*
	* @param taskDefinition IMANComponentSelectSignoffTaskTemplate that owns this profile.
	*/
	void setTaskDefinition(IMANComponentSelectSignoffTaskTemplate taskDefinition)
	{
		// Package-private. It caches the owning template so that later setter calls know which
		// component to send change events to.
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentProfile.setTaskDefinition");
			Journal.parameterIn(taskDefinition);
			Journal.endParameter();
		}
		// Called from IMANComponentProfileType.create()
		this.selectSignoffTaskTemplateComp = taskDefinition;

		// Passing null clears the link and fires no event. After that, setters fire no events
		// either.
		if (taskDefinition != null)
			getIMANComponentManager().fireAIFComponentChangeEvent(taskDefinition);
		if (Journal.assertActive())
			Journal.endMethod();
	}

	protected void finalize()
		throws Throwable
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentProfile.finalize");
			Journal.endParameter();
		}
		// The superclass finalizer still runs; this override adds only the Journal tracing around
		// it.
		super.finalize();
		if (Journal.assertActive())
			Journal.endMethod();
	}

	/**
	 * Prints only when the SIGNOFF debug key is on. An IMANException from any property read ends
	 * the dump early, and its stack trace is printed whether or not that key is on.
	 */
	public void dump()
	{
		try
		{
			if (Debug.isOn("SIGNOFF"))
			{
				Debug.println("------------------------------------------------");
				Debug.println("====> Info. on  Profile component [" + toString() + "], uid " + this.getUid());
				String name = getGroupName();
				Debug.println("    getGroupName(): [" + (name == null ? "null" : name) + "]");
				name = getRoleName();
				Debug.println("    getRoleName(): [" + (name == null ? "null" : name) + "]");
				IMANComponentGroup group = getGroup();
				// NULLUID is printed in place of a uid when no group is related.
				Debug.println("    getGroup(): [" + (group == null ? "null" : group.toString()) + "], uid " + (group == null ? NULLUID : group.getUid()));
				IMANComponentRole role = getRole();
				Debug.println("    getRole(): [" + (role == null ? "null" : role.toString()) + "], uid " + (role == null ? NULLUID : role.getUid()));
				Debug.println("    getNumberToSignoff(): [" + getNumberToSignoff() + "]");
			}
		}
		catch(IMANException ex)
		{
			if (Debug.isOn("SIGNOFF"))
				Debug.println("*** caught exception [" + ex.toString() + "] in SelectSignoff task definition dump();");
			Debug.printStackTrace(ex);
		}
	}

}

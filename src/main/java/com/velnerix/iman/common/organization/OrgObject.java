/*
 * Wraps a group, role, user or group member component and records which one the object stands for.
 * The first constructor infers the type from whichever components are present, the second is given
 * the type, and the third wraps a group member and reads its group, role and user. getComponent
 * and toString use the selected component. The setters keep that component in step only when it
 * matches the type.
 */
package com.velnerix.iman.common.organization;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupMember;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANException;

/**
 * This class represents an Organization Component object.
 */

public class OrgObject
{
    /**
     * objComp is the component this object stands for; the three fields beside it may hold
     * context, such as the group that owns a role.
     */
    private IMANComponentGroup grpComp;
    private IMANComponentRole roleComp;
    private IMANComponentUser userComp;
    /**
     * Holds one of the constants below, or -1 when the first constructor receives only nulls.
     */
    private int type;
    private IMANComponent objComp;
    
    // These are here for the sake of convenience.
    public static final int GROUP = 0;
    public static final int ROLE  = 1;
    public static final int USER  = 2;
    /**
     * GROUPMEMBER is set only by the group member constructor; the explicit-type constructor turns
     * it into GROUP.
     */
    public static final int GROUPMEMBER = 3;

    /**
     * The user takes precedence over the role, and the role over the group, yet every non-null
     * argument is stored: a group and a role with no user give type ROLE and the role as the
     * component.
     */
    public OrgObject(IMANComponentGroup grpComp,
                     IMANComponentRole  roleComp,
                     IMANComponentUser  userComp)
    {
		this.grpComp = null;
		this.roleComp = null;
		this.userComp = null;
		type = -1;
		objComp = null;
		
        // the most specific non-null component determines the type
        if (userComp != null)
        {
           this.userComp = userComp;
           type = USER;
           objComp = this.userComp;
        }
        if (roleComp != null)
        {
           this.roleComp  = roleComp;
           if (type < 0)
           {
               type = ROLE;
               objComp = this.roleComp;
           }
        }
        if (grpComp != null)
        {
           this.grpComp = grpComp;
           if (type < 0)
           {
               type = GROUP;
               objComp = this.grpComp;
           }
        }
    }

    /**
     * Any type other than ROLE or USER, such as 3 or -1, is stored as GROUP (0) with the group as
     * the component.
     */
    public OrgObject(IMANComponentGroup grpComp,
                     IMANComponentRole  roleComp,
                     IMANComponentUser  userComp,
                     int type)
    {
		this.grpComp = null;
		this.roleComp = null;
		this.userComp = null;
		objComp = null;
		
        this.grpComp = grpComp;
        this.roleComp = roleComp;
        this.userComp = userComp;
        this.type = type;

        switch (this.type)
        {
           case ROLE:  objComp = this.roleComp;
                       break;
           case USER: objComp = this.userComp;
                       break;
           default:    objComp = this.grpComp;
                       this.type = 0;
                       break;
        }

    }
    
    /**
     * If a getter throws, the fields read after it stay null: a failure in getRole leaves the
     * group set but the role and user null.
     */
    public OrgObject (IMANComponentGroupMember objComp)
    {
		grpComp = null;
		roleComp = null;
		userComp = null;
		
		type = GROUPMEMBER;
		
		try
		{
			grpComp = objComp.getGroup();
			roleComp = objComp.getRole();
			userComp = objComp.getUser();
		}
		catch(IMANException ex)
		{
			// components that could not be read are left unset
		}
		
    	this.objComp = objComp;
    }

    public IMANComponentGroup getGroup()
    {
        return grpComp;
    }

    public IMANComponentRole getRole()
    {
        return roleComp;
    }

    public IMANComponentUser getUser()
    {
        return userComp;
    }

    public int getType()
    {
        return type;
    }

	public IMANComponent getComponent()
	{
		return objComp;
	}

    /**
     * Each setter stores its field but replaces the component only when the type matches, so a
     * group member object always keeps the member itself as its component.
     */
    public void setGroupComponent(IMANComponentGroup compGrp)
    {
        grpComp = compGrp;
        if(type == GROUP)
        	objComp = grpComp;
    }

    public void setRoleComponent(IMANComponentRole compRole)
    {
        roleComp = compRole;
        if(type == ROLE)
        	objComp = roleComp;
    }

    public void setUserComponent(IMANComponentUser compUser)
    {
        userComp = compUser;
        if(type == USER)
        	objComp = userComp;
    }
    
    /**
     * Returns an empty string when no component was chosen, for example after the first
     * constructor got only nulls.
     */
    public String toString()
    {
    	if(objComp != null)
    		return objComp.toString();
    	else
    		return "";
    }

}

package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;

/**
 * This class represents an Access Control List component in the Teamcenter Engineering database.
 * 
 */
public class IMANComponentACL extends IMANComponent
{	
	/**
	 * Holds the name read by the first successful toString. setName clears it.
	 */
	private String aclName = null;

    /**
	 * This function is for internal use only.
	 * @exclude This function is for internal use only.
	 * 
	 * The name of the ACL component.
	 * 
	 * @return the name of the ACL component.
	 * 
	 * @throws IMANException if an error occurs while retrieving the name.
	 */
    public String getName() throws IMANException{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentACL.getName");
			Journal.endParameter();
		}
        
		// Every operation in this class casts componentType to IMANComponentACLType. A component
		// whose type is of another kind fails with ClassCastException.
		String name = ((IMANComponentACLType)this.componentType).getName(this);
		
		if (Journal.assertActive())
		{
			Journal.returnValue("name", name);
			Journal.endMethod();
		}
		
		return name;
    }

    /**
     * Changes the name of the ACL component.
     * 
     * @param name The new name of the ACL component.
     * 
     * @throws IMANException if the name could not be changed.
     */
    public void setName(String name) throws IMANException{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentACL.setName");
			Journal.parameterIn(name);
			Journal.endParameter();
		}
        
        ((IMANComponentACLType)this.componentType).setName(this, name);
        this.aclName = null;
        
		if (Journal.assertActive())
			Journal.endMethod();         
    }
    
    /**
     * Unloads the ACL component.
     * 
     * @throws IMANException if the ACL could not be unloaded.
     */
    public void unload() throws IMANException{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentACL.unload");
			Journal.endParameter();
		}
        
        ((IMANComponentACLType)this.componentType).unload(this);
        
        if (Journal.assertActive())
			Journal.endMethod();
    }
    
    /**
     * Clears the ACL component.
     * 
     * @throws IMANException if the ACL could not be cleared.
     */
    public void clear() throws IMANException{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentACL.clear");
			Journal.endParameter();
		}
        
        ((IMANComponentACLType)this.componentType).clear(this);
        
        if (Journal.assertActive())
			Journal.endMethod();
    }
    
    /**
    * Returns the accessors of the Access Control List component.
    *
    * @return An array of {@link IMANComponent} objects.
    * 
    * @throws IMANException if the accessors could not be obtained.
    */
    public IMANComponent[] getAccessors() throws IMANException{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentACL.getAccessors");
			Journal.endParameter();
		}
        
        // Logged as an array, so each accessor appears in the journal.
        IMANComponent[] accessors = ((IMANComponentACLType)this.componentType).getAccessors(this);
        
		if (Journal.assertActive())
		{
			Journal.returnValueArray("accessors", accessors);
			Journal.endMethod();
		}
		
		return accessors;
    }
    
    /**
     * Removes the specified component from the ACL.
     * 
     * @param accessorToRemove the component to remove
     * 
     * @throws IMANException if the component could not be removed.
     */
    public void removeAccessor(IMANComponent accessorToRemove) throws IMANException{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentACL.removeAccessor");
			Journal.parameterIn(accessorToRemove);
			Journal.endParameter();
		}
        
        // Wraps the single component in a one-element array. The journal then shows this call with
        // the removeAccessors call nested inside it.
        removeAccessors(new IMANComponent[]{accessorToRemove});
        
        if (Journal.assertActive())
			Journal.endMethod();
    }

    /**
     * Removes the specified components from the ACL.
     * 
     * @param accessorsToRemove an array with the components to remove
     * 
     * @throws IMANException if the components could not be removed.
     */
    public void removeAccessors(IMANComponent[] accessorsToRemove) throws IMANException{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentACL.removeAccessors");
			Journal.parameterArrayIn(accessorsToRemove);
			Journal.endParameter();
		}
        
        ((IMANComponentACLType)this.componentType).removeAccessors(this, accessorsToRemove);
        
        if (Journal.assertActive())
			Journal.endMethod();
    }

    /**
     * Grant a privilege to a single Teamcenter Engineering access manager object (group, role, user or project team) in ACL component.
	 *
	 * @param receiver The receiver Teamcenter Engineering component (group, role, user or project team).
	 * @param privilege The privilege to grant to the given receiver in the ACL.
	 * 
	 * @throws IMANException if the privilege could not be granted.
	 *
     */
    public void grantPrivilege(IMANComponent receiver, String privilege) throws IMANException{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentACL.grantPrivilege");
			Journal.parameterIn(receiver);
			Journal.parameterIn(privilege);
			Journal.endParameter();
		}
        
        // Delegates with a one-element array. Granting one privilege and granting several go
        // through the same path.
        grantPrivileges(receiver,new String[]{privilege});
        
		if (Journal.assertActive())
			Journal.endMethod();
    }
    
    /**
     * Grant privileges to a single Teamcenter Engineering access manager object (group, role, user or project team) in ACL component.
	 *
	 * @param receiver The receiver Teamcenter Engineering component (group, role, user or project team).
	 * @param privileges The privileges to grant to the given receiver in the ACL.
	 * 
	 * @throws IMANException if the privileges could not be granted.
	 *
     */
    public void grantPrivileges(IMANComponent receiver, String[] privileges) throws IMANException{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentACL.grantPrivileges");
			Journal.parameterIn(receiver);
			Journal.parameterArrayIn(privileges);
			Journal.endParameter();
		}
        
        ((IMANComponentACLType)this.componentType).grantPrivileges(this,receiver,privileges);
        
        if (Journal.assertActive())
			Journal.endMethod();
    }

    /**
     * Revoke a privilege from a single Teamcenter Engineering access manager object (group, role, user or project team) in ACL component.
	 *
	 * @param accessor The access manager object to revoke the given privilege from.
	 * @param privilege The privilege to revoke.
	 * 
	 * @throws IMANException if the privilege could not be revoked.
	 *
     */
    public void revokePrivilege(IMANComponent accessor, String privilege) throws IMANException{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentACL.revokePrivilege");
			Journal.parameterIn(accessor);
			Journal.parameterIn(privilege);
			Journal.endParameter();
		}
        
        // Delegates with a one-element array, as revokePrivileges handles every revoke.
        revokePrivileges(accessor,new String[]{privilege});
        
		if (Journal.assertActive())
			Journal.endMethod();
    }
    
    /**
     * Revoke privileges from a single Teamcenter Engineering access manager object (group, role, user or project team) in ACL component.
	 *
	 * @param accessor The access manager object to revoke the given privileges from.
	 * @param privileges The privileges to revoke.
	 * 
	 * @throws IMANException if the privileges could not be revoked.
	 *
     */
    public void revokePrivileges(IMANComponent accessor, String[] privileges) throws IMANException{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentACL.revokePrivileges");
			Journal.parameterIn(accessor);
			Journal.parameterArrayIn(privileges);
			Journal.endParameter();
		}        
        
        ((IMANComponentACLType)this.componentType).revokePrivileges(this,accessor,privileges);
        
		if (Journal.assertActive())
			Journal.endMethod();
    }
    
    /**
     * Unsets the given privilege for the given accessor.
     * 
	 * @param accessor The access manager object whose privilege is unset.
	 * @param privilege the privilege to unset
	 *
	 * @throws IMANException if the privilege could not be unset.
	 *
     */
    public void unsetPrivileges(IMANComponent accessor, String privilege) throws IMANException{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentACL.unsetPrivileges");
			Journal.parameterIn(accessor);
			Journal.parameterIn(privilege);
			Journal.endParameter();
		}
        
        // Same name as the array overload. Passing a single string wraps it in a one-element array
        // and calls that overload.
        unsetPrivileges(accessor,new String[]{privilege});
        
		if (Journal.assertActive())
			Journal.endMethod();
    }

    /**
     * Unsets the given privileges for the given accessor.
     * 
	 * @param accessor The access manager object whose privileges are unset.
	 * @param privileges the privileges to unset
	 *
	 * @throws IMANException if the privileges could not be unset.
	 *
     */
    public void unsetPrivileges(IMANComponent accessor, String[] privileges) throws IMANException{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentACL.unsetPrivileges");
			Journal.parameterIn(accessor);
			Journal.parameterArrayIn(privileges);
			Journal.endParameter();
		}
        
        ((IMANComponentACLType)this.componentType).unsetPrivileges(this,accessor,privileges);
        
		if (Journal.assertActive())
			Journal.endMethod();
    }

    /**
     * Gets the privileges that a group, role, user or project team has in this ACL.
     * 
     * @param accessor The access manager component (group, role, user or project team) to get the privileges.
     * 
     * @return A {@link ACLLine} object with the privileges of the accessor.
     * 
     * @throws IMANException if the privileges could not be obtained.
     */
     public ACLLine getAccessorPrivileges(IMANComponent accessor) throws IMANException{
 		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentACL.getAccessorPrivileges");
			Journal.parameterIn(accessor);
			Journal.endParameter();
		}
       
        // The privileges are read through the ACL type for this accessor only.
        ACLLine aclLine = ((IMANComponentACLType)this.componentType).getAccessorPrivileges(this,accessor);
        
 		if (Journal.assertActive())
		{
			Journal.returnValue("aclLine", aclLine);
			Journal.endMethod();
		}
 		        
        return aclLine;
    }
    
    /** @return the name of this ACL component. */
    public String toString(){
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentACL.toString");
			Journal.endParameter();
		}
    	
    	// toString never throws. If getName fails, the exception is only journaled and null is
    	// returned, and the next call tries to read the name again. Once a name has been read it
    	// is returned without a server call.
    	try{
    		if (this.aclName == null)
    			this.aclName = this.getName();
    	}
    	catch(IMANException e)
		{
			if (Journal.assertActive())
				Journal.printStackTrace(e, false);
   	}
    
		if (Journal.assertActive())
		{
			Journal.returnValue("aclName", this.aclName);
			Journal.endMethod();
		}
		
		return this.aclName;    	
    }
}

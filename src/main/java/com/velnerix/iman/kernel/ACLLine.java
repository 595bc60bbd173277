/*
 * Holds one access control entry with no setters: privilege names to grant and revoke, the
 * accessor they apply to, the ACL they belong to, and matching privilege component arrays.
 */
package com.velnerix.iman.kernel;

public class ACLLine
{
    private String[] grantedPrivileges;             // Privileges that are to be granted.
    private String[] revokedPrivileges;             // Privileges that are to be revoked (taken from)
    private IMANComponent accessor;                 // accessor (user/group) who privileges are granted/revoked to
    private IMANComponent acl;                      // instance of ACL to apply this to.
    /**
     * The constructor takes these as separate arguments and does not compare them with the name
     * arrays in length or order.
     */
    private IMANComponentPrivilege[] grantedPrivilegeComponents;
    private IMANComponentPrivilege[] revokedPrivilegeComponents;
    
    /**
     * This form leaves every field null, so each getter returns null.
     */
    public ACLLine()
    {
    }
    
    public ACLLine(String[] grant, String[] revoke, IMANComponent acc, IMANComponent acl, IMANComponentPrivilege[] g, IMANComponentPrivilege[] r)
    {
        grantedPrivileges = grant;
        revokedPrivileges = revoke;
        accessor = acc;
        this.acl = acl;
        grantedPrivilegeComponents = g;
        revokedPrivilegeComponents = r;
    }
    public String[] getGrantedPrivileges() 
    { 
    	// Returns the stored array itself, so changes made through it show up in this line.
    	return grantedPrivileges; 
    }
    
    public String[] getRevokedPrivileges() 
    { 
    	return revokedPrivileges; 
    }
    
    public IMANComponent getAccessor() 
    { 
    	return accessor; 
    }
    
    public IMANComponent getACL() 
    { 
    	return acl; 
    }
    
    public IMANComponentPrivilege[] getGrantedPrivilegeComponents() 
    { 
    	return grantedPrivilegeComponents; 
    }
    
	public IMANComponentPrivilege[] getRevokedPrivilegeComponents() 
	{ 
		return revokedPrivilegeComponents; 
	}
}

package com.velnerix.iman.common.acl;

import com.velnerix.iman.kernel.IMANComponentACL;

/**
 * SelectACLEvent indicate a selected ACL is changed
 */
public class SelectACLEvent 
{    	    
	/**
	 * Stored as given, null included.
	 */
	protected IMANComponentACL  comp = null;
	/**
	 * Constructor
	 * 
	 * @param comp IMANComponentACL
	 */
	public SelectACLEvent(IMANComponentACL comp) 
	{
		this.comp = comp;
	}
	/**
	 * get the ACL
	 * 
	 * @return IMANComponentACL
	 */	
	public IMANComponentACL		getACL()	{ return comp; }
}

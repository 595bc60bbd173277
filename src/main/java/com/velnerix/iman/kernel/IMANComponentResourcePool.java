package com.velnerix.iman.kernel;

import com.velnerix.util.log.Debug;

/**
 *	A class representing persistent component of type ResourcePool.
 */

public class IMANComponentResourcePool extends IMANComponent {

	// Static Constants

    /**
     *  String constant corresponding to this type of component IMAN functional type name.
     */
    public final static String TYPE_NAME = "ResourcePool";

	/**
	 * Property names passed to getRelatedComponent to reach the pool's group and role.
	 */
	public final static  String	PROP_GROUP = "group";
	public final static  String	PROP_ROLE = "role";
	


	/*
	 * 	private Variable initialized only when toString is first ask for, 
	 *  when group and role get specified  
	 */
	private String name_ = "";

/**
 *		Returns the name as "group/role", "*" standing for a missing group or role
 */
	public String toString()
	{
		// A non-empty name_ means it was already built; it is never rebuilt, so later changes to
		// group or role do not show.
		if ( name_.length() > 0)
		{
			return name_;
		}
		else
		{
			// If fetching the group or role throws, name_ stays empty, "" is returned, and the
			// next call tries again.
			try
			{
				IMANComponentGroup group = getGroup();
				IMANComponentRole role = getRole();
				String groupStr = "*";
				String roleStr = "*";
				if (group != null)
				{
					groupStr = group.toString();
				}
				if (role != null)
				{
					roleStr = role.toString();
				}
				name_ = groupStr + "/" + roleStr; 
			}
			catch ( IMANException ie)
			{
				Debug.printStackTrace( "tostring,property,kernel", ie );
			}
			return name_;
		}
	}

	/**
 * Returns the Group component
 */
	public IMANComponentGroup getGroup() throws IMANException
	{
		IMANComponent comp = getRelatedComponent( PROP_GROUP );

		// A null related component passes the cast and is returned as null.
		return ( IMANComponentGroup )comp;
	}
	
	/**
 * Returns the Role component
 */
	public IMANComponentRole getRole() throws IMANException
	{
		IMANComponent comp = getRelatedComponent( PROP_ROLE );

		return ( IMANComponentRole )comp;
	}
	
	
	/**
	 * Dumps interesting properties of an Resource Pool object to the debug stream.
	 */
	public void dump()
	{
		
		// The whole dump, including its server reads, is skipped unless this debug key is on.
		if ( Debug.isOn( "epmdump,resourcepool" ) ) 
		{
			try
			{
				Debug.println("------------------------------------------------");
				Debug.println("====> Info. on  ResourcePool component ["
										+ this.toString() + "], uid " + getUid() );
				IMANComponentGroup group = ( IMANComponentGroup )getRelatedComponent( PROP_GROUP );
				IMANComponentRole role = ( IMANComponentRole )getRelatedComponent( PROP_ROLE );
												
				Debug.println("    Group " + ((group != null) ? group.getUid()  : IMANComponent.NULLUID) + 
					          " [" + ((group != null) ? group.toString() : "*") + "]");
  				Debug.println("    Role " + ((role != null) ? role.getUid()  : IMANComponent.NULLUID) +
					          " [" + ((role != null) ? role.toString() : "*") + "]");
				Debug.println("End-- ResourcePool component ["
										+ this.toString() + "], uid " + getUid()
								+ " -----------------" + "\n");
				
			}
			catch ( IMANException ce )
			{
				if ( Debug.isOn( "epmdump,ResourcePool" ) )
					Debug.println( "*** caught exception [" + ce.toString()
								   + "] in ResourcePool dump();" );
				Debug.printStackTrace( ce );
			}
			catch ( Exception ex )
			{
				Debug.printStackTrace( ex );
			}
		}
	}
	
}

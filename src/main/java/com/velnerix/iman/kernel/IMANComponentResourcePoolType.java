package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTResourcePool;
import com.velnerix.iman.kernel.icctstubs.ICCTResourcePoolFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTResourcePoolHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

/**
 *	A class representing persistent type of component IMANComponentResourcePool. 
 */
public class IMANComponentResourcePoolType
										 extends IMANComponentType
{
	/**
	 * Construct an object belonging to the specified type.
	 * @param grp the Group of this resource
	 * @param role the role for the tool
	 * @param useParentsList whether sub groups are included
	 */
	public IMANComponentResourcePool create( IMANComponentGroup grp, IMANComponentRole role, boolean useParentsList )
		throws IMANException
	{
		// Journal calls run only while journaling is active; the bracket opened here is closed by
		// returnValue and endMethod just before returning.
		if( Journal.assertActive() )
		{
			Journal.startMethod( "IMANComponentResourcePoolType.create" );

			Journal.parameterIn( grp );
			Journal.parameterIn( role );
			Journal.parameterIn( useParentsList );
			Journal.endParameter();
		}

		// A null group or role is logged as NULLUID and "NULL" so the message can always be built.
		Debug.println("resourcepool",  "Creating IMANComponentResourcePool with " +
		              "Group " + ((grp != null) ? grp.getUid() : IMANComponent.NULLUID) + 
		              " [" + ((grp != null) ? grp.toString() : "NULL") + "], " +
		               "Role " + ((role != null) ? role.getUid() : IMANComponent.NULLUID) + 
		              " [" + ((role != null) ? role.toString() : "NULL") + "], " +
		              "includeSubGroups [" + useParentsList+ "]");
		
		// get a holder for uid we get back
		
		byteSeq_tHolder uidHolder = new byteSeq_tHolder();
		// The server fills both holders; the uid and class together are needed to build the
		// client-side component.
		byteSeq_tHolder classHolder = new byteSeq_tHolder();

		IMANComponentResourcePool component = null;
		// try to create it
		ICCTResourcePool componentTypeStub = ( ICCTResourcePool )getStub();

		try
		{
			// A group is sent only when it is non-null and its uid is neither the NULLUID instance
			// nor empty; otherwise the union is left unset.
			uidValue_u lGroupUid = new uidValue_u();
			if( (grp != null) && (grp.getUid() != IMANComponent.NULLUID) && (grp.getUid().length() > 0) )
				lGroupUid.uid_value( grp.getUid().getBytes( getServerEncodingName() ) );

			uidValue_u lRoleUid = new uidValue_u();
			// Same rule for the role as for the group above.
			if( (role != null) && (role.getUid() != IMANComponent.NULLUID) && (role.getUid().length() > 0) )
				lRoleUid.uid_value( role.getUid().getBytes( getServerEncodingName() ) );

			componentTypeStub.create( lGroupUid, lRoleUid, useParentsList,
				                      uidHolder, classHolder );
		}
		catch ( Exception exc )
		{
			// Any failure, including an encoding error, is wrapped as IMANException and journaled
			// before it is rethrown, so callers see only IMANException.
			IMANException ce = new IMANException( exc );
			Journal.printStackTrace( ce );

			throw ce;
		}

		// if we got a uid, there's a new component in the database
		if( uidHolder.value != IMANComponent.NULLBYTEARRAY )
		{
			// get the component, now we have a uid
			component = ( IMANComponentResourcePool ) getIMANComponentManager().getIMANComponent( uidHolder, classHolder );

			// Reached only when a uid came back; otherwise component stays null.
			Debug.println("resourcepool",  "Created IMANComponentResourcePool " +
						  component.getUid() + " [" + component.toString() + "]");

		}

		if( Journal.assertActive() )
		{
			Journal.returnValue( "component", component );
			Journal.endMethod();
		}

		// Null when the server returned NULLBYTEARRAY, meaning nothing was created.
		return component;
	}

	/**
	 * Finds the resource pool for the specified group and role.
	 * @param grp the Group of this resource
	 * @param role the role for the tool
	 * @param useParentsList whether sub groups are included
	 */

	public IMANComponentResourcePool get( IMANComponentGroup grp, IMANComponentRole role, boolean useParentsList )
		throws IMANException
	{
		if( Journal.assertActive() )
		{
			Journal.startMethod( "IMANComponentResourcePoolType.get" );

			Journal.parameterIn( grp );
			Journal.parameterIn( role );
			Journal.parameterIn( useParentsList );
			Journal.endParameter();
		}

		Debug.println("resourcepool",  "Getting IMANComponentResourcePool with " +
		              "Group " + ((grp != null) ? grp.getUid() : IMANComponent.NULLUID) + 
		              " [" + ((grp != null) ? grp.toString() : "NULL") + "], " +
		               "Role " + ((role != null) ? role.getUid() : IMANComponent.NULLUID) + 
		              " [" + ((role != null) ? role.toString() : "NULL") + "], " +
		              "includeSubGroups [" + useParentsList+ "]");
		
		// get a holder for uid we get back
		
		byteSeq_tHolder uidHolder = new byteSeq_tHolder();
		byteSeq_tHolder classHolder = new byteSeq_tHolder();

		IMANComponentResourcePool component = null;
		
		// try to get the component	
		ICCTResourcePool componentTypeStub = ( ICCTResourcePool )getStub();

		try
		{
			uidValue_u lGroupUid = new uidValue_u();
			// Group and role are sent under the same rules as in create.
			if( (grp != null) && (grp.getUid() != IMANComponent.NULLUID) && (grp.getUid().length() > 0) )
				lGroupUid.uid_value( grp.getUid().getBytes( getServerEncodingName() ) );

			uidValue_u lRoleUid = new uidValue_u();
			if( (role != null) && (role.getUid() != IMANComponent.NULLUID) && (role.getUid().length() > 0) )
				lRoleUid.uid_value( role.getUid().getBytes( getServerEncodingName() ) );

			// find fills the holders the same way create does; no new component is made.
			componentTypeStub.find( lGroupUid, lRoleUid, useParentsList,
				                      uidHolder, classHolder );

		}
		catch ( Exception exc )
		{
			IMANException ce = new IMANException( exc );
			Journal.printStackTrace( ce );

			throw ce;
		}

		// if we got a uid, the component exists in the database
		if( uidHolder.value != IMANComponent.NULLBYTEARRAY )
		{
			// get the component, now we have a uid
			
			component = ( IMANComponentResourcePool ) getIMANComponentManager().getIMANComponent( uidHolder, classHolder );
										  		  
			Debug.println("resourcepool",  "Got IMANComponentResourcePool " +
						  component.getUid() + " [" + component.toString() + "]");

		}

		if( Journal.assertActive() )
		{
			Journal.returnValue( "component", component );
			Journal.endMethod();
		}

		// Null when no pool matches the group, role and useParentsList.
		return component;
	}
	
	/**
	 * Reinitialize ICCTResourcePool stub
	 */
	
	
	void reinitialize() throws IMANException {
		// Gets a new component stub for this type's uid through its factory and replaces
		// componentTypeStub with it.
		if (Debug.isOn("session_suspension")) Debug.println("Reinitializing ICCTResourcePool Stub");
		try {
			ICCTResourcePoolHolder holder = new ICCTResourcePoolHolder();

			ICCTResourcePoolFactory factory = ( ICCTResourcePoolFactory ) ((IMANComponentTypeFactory)session.getComponentFactory( uid )).getFactoryStub2( session.getSessionStub() );
			factory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), holder);
			// Assigned last, so on any failure the old stub is kept and the error is rethrown as
			// IMANException.
			componentTypeStub = holder.value;
		} catch (Exception ex) {
			throw new IMANException(ex);
		}
	}
}

/*
 * Supplies the remote stubs behind group member components. getFactoryStub resolves the group
 * member factory by the inherited factoryName, preferring the session's factory cache and filling
 * it after a lookup on the session stub. getComponentStub and getComponentStubs take that factory
 * as their first argument and pass it UIDs encoded with the server encoding. Only the single-UID
 * path reads and fills the session's component cache.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTGroupMember;
import com.velnerix.iman.kernel.icctstubs.ICCTGroupMemberFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTGroupMemberFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTGroupMemberHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTGroupMemberHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTGroupMemberSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
*	Type Factory for Group Members. 
*/
public class IMANComponentGroupMemberTypeFactory  extends IMANComponentTypeFactory
{
	
	/**
	*	Creates new IMANComponentGroupMemberTypeFactory.
	*/	
	public IMANComponentGroupMemberTypeFactory( )
	{
		super( );
	}
	
	
	/**
	*	<<Synergy>>
	*	getFactoryStub(ICCTSession)
	*/
	protected ObjectReference getFactoryStub (ICCTSession ICCTSessionStub) throws Exception
	{
		// Check if already using cached stub
		IMANSession sesh = getIMANSession();
		// On a cache hit the stored reference is narrowed with the session and returned, skipping
		// the session stub lookup below.
		if ( sesh.getCachedFactoryStub( factoryName ) != null )
		{
			// Do the cast from cache and return
			return ICCTGroupMemberFactoryHelper.narrow( sesh, sesh.getCachedFactoryStub( factoryName ) );
		}

		ObjectReferenceHolder oRefHolder = new ObjectReferenceHolder();
		// The session stub delivers the factory through the holder's value field rather than as a
		// return value.
		ICCTSessionStub.getFactory( factoryName, oRefHolder );
		ICCTGroupMemberFactory factStub = ICCTGroupMemberFactoryHelper.narrow( oRefHolder.value );
		
		// Cache for later use
		sesh.cacheFactoryStub( factoryName, factStub );
		
		return factStub;
	}

	
	/**
	*	<<Synergy>>
	*	getComponentStub(ComponentFactory,String)
	*/
	protected ObjectReference getComponentStub (ObjectReference factoryStub, String uid) throws Exception
	{
		// Check if already using cached stub
		IMANSession sesh = getIMANSession();
		// The plain uid string is the cache key, so later calls with the same UID return early.
		if ( sesh.getCachedComponentStub( uid ) != null )
		{
			// Do the cast from cache and return
			return ICCTGroupMemberHelper.narrow( sesh, sesh.getCachedComponentStub( uid ) );
		}

		ICCTGroupMemberHolder compHolder = new ICCTGroupMemberHolder();
		ICCTGroupMember compStub = null;
		
	    ((ICCTGroupMemberFactory) factoryStub).getComponent
	    	( uid.getBytes( getIMANSession().getServerEncodingName() ), compHolder );
	   	// The factory fills the holder, and its value is cached under the uid string before being
	   	// returned.
	   	compStub = compHolder.value;
	   	
		// Cache for later use
		sesh.cacheComponentStub( uid, compStub );

	    return compStub;
	}


	/**
	*	<<Synergy>>
	*	getComponentStubs(ComponentFactory,String[])
	*/
	protected Vector getComponentStubs (ObjectReference factoryStub, String[] UIDs) throws Exception
	{	
		// All UIDs go to the server in one call; this path neither reads nor writes the component
		// cache.
		ICCTGroupMemberSeq_tHolder ICCTGroupMemberSeq_tHolderStub = new ICCTGroupMemberSeq_tHolder();
	    ((ICCTGroupMemberFactory) factoryStub).getComponents
	    	( SequenceHelper.toByteSequenceArray( UIDs, getIMANSession().getServerEncodingName() ), 
	    		ICCTGroupMemberSeq_tHolderStub );
 
  		// Sized to the returned count; if three stubs come back, elements 0 to 2 keep the order
  		// the server gave them.
  		Vector compStubs = new Vector( ICCTGroupMemberSeq_tHolderStub.value.length );
  		
  		for( int i = 0; i < ICCTGroupMemberSeq_tHolderStub.value.length; i++)
  			compStubs.addElement( ICCTGroupMemberSeq_tHolderStub.value[i] );

  		return compStubs;
	}
	
}

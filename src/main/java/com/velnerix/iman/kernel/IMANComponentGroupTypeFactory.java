/*
 * Gives the group component type its remote stubs. A group factory is fetched from the session
 * stub by factoryName only when the session holds no cached copy, and is then cached for later
 * calls. Single components are requested from that factory by UID bytes in the server encoding and
 * cached per UID in the session. A batch request sends all UIDs in one call and collects the
 * returned stubs into a Vector.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTGroup;
import com.velnerix.iman.kernel.icctstubs.ICCTGroupFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTGroupFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTGroupHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTGroupHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTGroupSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
*	Type Factory for Groups. 
*/
public class IMANComponentGroupTypeFactory  extends IMANComponentTypeFactory
{
	
	/**
	*	Creates new IMANComponentGroupTypeFactory.
	*/	
	public IMANComponentGroupTypeFactory( )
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
		// A cached factory reference is narrowed with the session rather than fetched again.
		if ( sesh.getCachedFactoryStub( factoryName ) != null )
		{
			// Do the cast from cache and return
			return ICCTGroupFactoryHelper.narrow( sesh, sesh.getCachedFactoryStub( factoryName ) );
		}

		ObjectReferenceHolder oRefHolder = new ObjectReferenceHolder();
		ICCTSessionStub.getFactory( factoryName, oRefHolder );
		// The raw reference from the holder is narrowed to the group factory type before it is
		// cached and returned.
		ICCTGroupFactory factStub = ICCTGroupFactoryHelper.narrow( oRefHolder.value );
		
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
		if ( sesh.getCachedComponentStub( uid ) != null )
		{
			// Do the cast from cache and return
			return ICCTGroupHelper.narrow( sesh, sesh.getCachedComponentStub( uid ) );
		}

		ICCTGroupHolder compHolder = new ICCTGroupHolder();
		ICCTGroup compStub = null;
		
	    ((ICCTGroupFactory) factoryStub).getComponent
	    	( uid.getBytes( getIMANSession().getServerEncodingName() ), compHolder );
	   	// The group stub is read from the holder the factory filled, then stored in the session
	   	// cache under uid.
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
		ICCTGroupSeq_tHolder ICCTGroupSeq_tHolderStub = new ICCTGroupSeq_tHolder();
	    ((ICCTGroupFactory) factoryStub).getComponents
	    	( SequenceHelper.toByteSequenceArray( UIDs, getIMANSession().getServerEncodingName() ), 
	    		ICCTGroupSeq_tHolderStub );
 
  		// The Vector's capacity is the length of the returned sequence, so an empty result gives
  		// an empty Vector.
  		Vector compStubs = new Vector( ICCTGroupSeq_tHolderStub.value.length );
  		
  		for( int i = 0; i < ICCTGroupSeq_tHolderStub.value.length; i++)
  			compStubs.addElement( ICCTGroupSeq_tHolderStub.value[i] );

  		return compStubs;
	}
	
}

/*
 * Provides the remote stubs for ICO components, logging each entry on the ICO debug channel.
 * getFactoryStub returns the ICO factory from the session's cache or, failing that, fetches it by
 * factoryName from the session stub and caches it. getComponentStub and getComponentStubs send
 * UIDs encoded with the server encoding to that factory. The single-UID path is cached per UID in
 * the session; the batch path is not.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTICO;
import com.velnerix.iman.kernel.icctstubs.ICCTICOFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTICOFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTICOHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTICOHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTICOSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;
import com.velnerix.util.log.Debug;

import java.util.Vector;

/**
*	Type Factory for ICO 
*/
public class IMANComponentICOTypeFactory  extends IMANComponentTypeFactory
{
	
	/**
	*	Creates new IMANComponentICOTypeFactory.
	*/	
	public IMANComponentICOTypeFactory( )
	{
		super( );
		// The constructor only adds a debug trace to the base construction.
		Debug.println("ICO","IMANComponentICOTypeFactory()");
	}
	
	
	/**
	*	<<Synergy>>
	*	getFactoryStub(ICCTSession)
	*/
	protected ObjectReference getFactoryStub (ICCTSession ICCTSessionStub) throws Exception
	{
		// Check if already using cached stub
		IMANSession sesh = getIMANSession();
		// Checked before the debug trace, so the trace below appears only when the factory is
		// actually fetched.
		if ( sesh.getCachedFactoryStub( factoryName ) != null )
		{
			// Do the cast from cache and return
			return ICCTICOFactoryHelper.narrow( sesh, sesh.getCachedFactoryStub( factoryName ) );
		}

		Debug.println("ICO","IMANComponentICOTypeFactory.getFactoryStub()");
		ObjectReferenceHolder oRefHolder = new ObjectReferenceHolder();
		ICCTSessionStub.getFactory( factoryName, oRefHolder );
		ICCTICOFactory factStub = ICCTICOFactoryHelper.narrow( oRefHolder.value );
		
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
		// The trace runs before the cache check, so it appears for cached and uncached UIDs alike.
		Debug.println("ICO","IMANComponentICOTypeFactory.getComponentStub( "+uid+")");

		// Check if already using cached stub
		IMANSession sesh = getIMANSession();
		if ( sesh.getCachedComponentStub( uid ) != null )
		{
			// Do the cast from cache and return
			return ICCTICOHelper.narrow( sesh, sesh.getCachedComponentStub( uid ) );
		}

		ICCTICOHolder compHolder = new ICCTICOHolder();
		ICCTICO compStub = null;
	
	    ((ICCTICOFactory) factoryStub).getComponent
	    	( uid.getBytes( getIMANSession().getServerEncodingName() ), compHolder );
	    // The ICO stub comes back through the holder and is cached under uid before it is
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
		Debug.println("ICO","IMANComponentICOTypeFactory.getFactoryStubs()");

		ICCTICOSeq_tHolder ICCTICOSeq_tHolderStub = new ICCTICOSeq_tHolder();
	    ((ICCTICOFactory) factoryStub).getComponents
	    	( SequenceHelper.toByteSequenceArray( UIDs, getIMANSession().getServerEncodingName() ), 
	    		ICCTICOSeq_tHolderStub );
 
  		// Each returned stub is copied into the Vector in sequence order; zero returned stubs give
  		// an empty Vector.
  		Vector compStubs = new Vector( ICCTICOSeq_tHolderStub.value.length );
  		
  		for( int i = 0; i < ICCTICOSeq_tHolderStub.value.length; i++)
  			compStubs.addElement( ICCTICOSeq_tHolderStub.value[i] );

  		return compStubs;
	}
	
}

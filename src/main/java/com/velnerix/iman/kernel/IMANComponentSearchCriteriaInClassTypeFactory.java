package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaInClass;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaInClassFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaInClassFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaInClassHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaInClassHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaInClassSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * Factory for InClass criterion stubs. The factory stub and single component stubs are cached in
 * the IMANSession, keyed by factoryName and uid. Batches fetched through getComponentStubs are not
 * cached.
 */
public class IMANComponentSearchCriteriaInClassTypeFactory extends IMANComponentSearchCriteriaTypeFactory
{
	/**
	 * This method should figure out if the factory stub has already been
	 * created. If it has, it returns the cached factory stub. If not, it gets the
	 * factory stub from the session stub, caches it and returns it.
	 *
	 * @return The factory stub for this component type.
	 */
	protected ObjectReference getFactoryStub( ICCTSession aSession )
			throws Exception
	{
		IMANSession aIMANSession = getIMANSession();

		//If this factory stub is already in the cache, return it
		if( aIMANSession.getCachedFactoryStub( factoryName ) != null )
		{
			Object or = aIMANSession.getCachedFactoryStub( factoryName );
			// The session cache holds plain Objects, so a hit must be narrowed again before it is
			// used as a factory stub.
			return ICCTSearchCriteriaInClassFactoryHelper.narrow( aIMANSession, or );
		}

		//Otherwise we need to get the factory stub from the server.
		//But first we need to create a holder to hold the factory stub.
		ObjectReferenceHolder fHolder = new ObjectReferenceHolder();

		//make the CORBA call to get the factory stub from the session
		aSession.getFactory( factoryName, fHolder );

		//narrow the ObjectReference to a ICCTSearchCriteriaInClassFactoryStub
		ICCTSearchCriteriaInClassFactory theFactoryStub = ICCTSearchCriteriaInClassFactoryHelper.narrow( fHolder.value );

		//Cache the factory stub
		aIMANSession.cacheFactoryStub( factoryName, theFactoryStub );
		// Caching under factoryName means later calls in this session skip the server round trip.
		return theFactoryStub;
	}

	/**
	 * This method retrieves the component stub from the cache if present. If
	 * not present it then gets the component stub from the server.
	 *
	 * @return The ObjectReference of component.
	 */
	protected ObjectReference getComponentStub( ObjectReference aFactoryStub, String aUid )
			throws Exception
	{
		IMANSession aIMANSession = getIMANSession();

		//if component is already in cache, return it out of the cache
		if( aIMANSession.getCachedComponentStub( aUid ) != null )
		{
			Object or = aIMANSession.getCachedComponentStub( aUid );
			// Same pattern as the factory cache, keyed by the component's String uid.
			return ICCTSearchCriteriaInClassHelper.narrow( aIMANSession, or );
		}

		//Otherwise, we need to retrieve the stub from the factory.
		//First create the holder to hold the stub.
		ICCTSearchCriteriaInClassHolder holder = new ICCTSearchCriteriaInClassHolder();

		//Narrow the ObjectReference to ICCTSearchCriteriaInClassFactory.
		ICCTSearchCriteriaInClassFactory theFactoryStub = ( ICCTSearchCriteriaInClassFactory )aFactoryStub;

		//get the component stub from the factory
		byte[] temp = aUid.getBytes( getIMANSession().getServerEncodingName() );
		// The uid goes over the wire in the server encoding. The returned stub is cached under the
		// original String uid, so lookups must use the same String.
		theFactoryStub.getComponent( temp, holder );

		//get the stub out of the holder
		ICCTSearchCriteriaInClass theStub = holder.value;

		//cache the stub
		aIMANSession.cacheComponentStub( aUid, theStub );

		return theStub;
	}

	/**
	 * This method gets the component stubs for the given uids from the
	 * server. The stubs are not cached.
	 */
	protected Vector getComponentStubs( ObjectReference aFactoryStub, String[] aUids )
			throws Exception
	{
		//create the local holder to hold the vector of contrainst stubs
		ICCTSearchCriteriaInClassSeq_tHolder holder = new ICCTSearchCriteriaInClassSeq_tHolder();

		//Narrow the ObjectReference to ICCTSearchCriteriaInClassFactory.
		ICCTSearchCriteriaInClassFactory theFactoryStub =
			( ICCTSearchCriteriaInClassFactory )aFactoryStub;

		//call the server to get the stubs
		byte byteuids[][];
		// Each uid is encoded with the server charset, and aUids keeps its order in the request.
		byteuids = SequenceHelper.toByteSequenceArray( aUids, getIMANSession().getServerEncodingName() );
		theFactoryStub.getComponents( byteuids, holder );

		//convert the returned ICCTSearchCriteriaInClassSeq_t holder into a Vector
		Vector vec = new Vector( holder.value.length );
		// Stubs are copied in reply order. An empty reply yields an empty Vector.
		for( int i = 0; i < holder.value.length; ++i )
		{
			vec.addElement( holder.value[i] );
		}

		return vec;

	}

}

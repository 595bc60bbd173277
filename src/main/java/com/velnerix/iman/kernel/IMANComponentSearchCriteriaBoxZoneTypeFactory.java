/*
 * Supplies remote stubs for search criteria box zone components and keeps them in caches on the
 * IMANSession. getFactoryStub looks up the box zone factory by factoryName, narrows it and caches
 * it. getComponentStub uses that factory to fetch a single component by uid and stores it under
 * the uid. getComponentStubs asks the factory for a batch and neither reads nor fills the cache.
 * Both component methods cast the factorystub they receive to the box zone factory type.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaBoxZone;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaBoxZoneFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaBoxZoneFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaBoxZoneHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaBoxZoneHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaBoxZoneSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

public class IMANComponentSearchCriteriaBoxZoneTypeFactory extends IMANComponentSearchCriteriaTypeFactory
{
	
	protected ObjectReference getFactoryStub( ICCTSession session ) throws Exception
	{
		IMANSession imansession = getIMANSession();
		// A cached factory is narrowed through imansession, and the session parameter is only
		// consulted on a miss.
		if ( imansession.getCachedFactoryStub(factoryName) != null ) return ICCTSearchCriteriaBoxZoneFactoryHelper.narrow ( imansession, imansession.getCachedFactoryStub(factoryName) );
		else
		{
			ObjectReferenceHolder objectreferenceholder = new ObjectReferenceHolder();
			session.getFactory(factoryName,objectreferenceholder);
			ICCTSearchCriteriaBoxZoneFactory searchcriteriaboxzonefactory = ICCTSearchCriteriaBoxZoneFactoryHelper.narrow(objectreferenceholder.value);
			// The cache is stored after a successful narrow, so an exception from getFactory
			// leaves nothing cached for factoryName.
			imansession.cacheFactoryStub(factoryName,searchcriteriaboxzonefactory);
			return searchcriteriaboxzonefactory;
		}
	}
	
	protected ObjectReference getComponentStub( ObjectReference factorystub, String uid ) throws Exception
	{
		IMANSession imansession = getIMANSession();
		// The component cache lookup uses only the uid as its key.
		if ( imansession.getCachedComponentStub(uid) != null ) return ICCTSearchCriteriaBoxZoneHelper.narrow ( imansession, imansession.getCachedComponentStub(uid) );
		else
		{
			ICCTSearchCriteriaBoxZoneHolder searchcriteriaboxzoneholder = new ICCTSearchCriteriaBoxZoneHolder();
			ICCTSearchCriteriaBoxZone searchcriteriaboxzone = null;
			ICCTSearchCriteriaBoxZoneFactory searchcriteriaboxzonefactory = (ICCTSearchCriteriaBoxZoneFactory)factorystub;
			// The uid is encoded with the server encoding name before the remote call, and any
			// remote or encoding failure propagates as an Exception.
			searchcriteriaboxzonefactory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), searchcriteriaboxzoneholder);
			searchcriteriaboxzone = searchcriteriaboxzoneholder.value;
			imansession.cacheComponentStub(uid,searchcriteriaboxzone);
			return searchcriteriaboxzone;
		}
	}
	
	protected Vector getComponentStubs( ObjectReference factorystub, String uids[] ) throws Exception
	{
		ICCTSearchCriteriaBoxZoneSeq_tHolder searchcriteriaboxzoneseq_tholder = new ICCTSearchCriteriaBoxZoneSeq_tHolder();
		ICCTSearchCriteriaBoxZoneFactory searchcriteriaboxzonefactory = (ICCTSearchCriteriaBoxZoneFactory)factorystub;
		searchcriteriaboxzonefactory.getComponents(SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName()), searchcriteriaboxzoneseq_tholder);
		// There is one Vector slot per returned stub, in server order; an empty reply gives an
		// empty Vector.
		Vector vector = new Vector(searchcriteriaboxzoneseq_tholder.value.length);
		for( int i = 0; i < searchcriteriaboxzoneseq_tholder.value.length; i++ )
		{
			vector.addElement(searchcriteriaboxzoneseq_tholder.value[i]);
		}
		return vector;
	}
	
}

/*
 * Supplies remote stubs for search criteria attribute components and reuses caches held on the
 * IMANSession. getFactoryStub resolves the attribute factory once per factoryName.
 * getComponentStub uses that factory to fetch one component by uid and caches it.
 * getComponentStubs fetches many components in one call and skips the cache. Both component
 * methods cast the factory stub they are given to the attribute factory type, so it must be the
 * one getFactoryStub returned.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaAttribute;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaAttributeFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaAttributeFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaAttributeHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaAttributeHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaAttributeSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

public class IMANComponentSearchCriteriaAttributeTypeFactory extends IMANComponentSearchCriteriaTypeFactory
{
	
	protected ObjectReference getFactoryStub( ICCTSession session ) throws Exception
	{
		IMANSession imansession = getIMANSession();
		// On a cache hit, the stored reference is narrowed through the session and the session
		// argument goes unused.
		if ( imansession.getCachedFactoryStub(factoryName) != null ) return ICCTSearchCriteriaAttributeFactoryHelper.narrow ( imansession, imansession.getCachedFactoryStub(factoryName) );
		else
		{
			ObjectReferenceHolder objectreferenceholder = new ObjectReferenceHolder();
			session.getFactory(factoryName,objectreferenceholder);
			ICCTSearchCriteriaAttributeFactory searchcriteriaattributefactory = ICCTSearchCriteriaAttributeFactoryHelper.narrow(objectreferenceholder.value);
			// The stub is cached only after getFactory and narrow succeed, so a failed lookup
			// leaves factoryName uncached and the next call retries.
			imansession.cacheFactoryStub(factoryName,searchcriteriaattributefactory);
			return searchcriteriaattributefactory;
		}
	}
	
	protected ObjectReference getComponentStub( ObjectReference factorystub, String uid ) throws Exception
	{
		IMANSession imansession = getIMANSession();
		// The component cache is keyed by the uid string alone.
		if ( imansession.getCachedComponentStub(uid) != null ) return ICCTSearchCriteriaAttributeHelper.narrow ( imansession, imansession.getCachedComponentStub(uid) );
		else
		{
			ICCTSearchCriteriaAttributeHolder searchcriteriaattributeholder = new ICCTSearchCriteriaAttributeHolder();
			ICCTSearchCriteriaAttribute searchcriteriaattribute = null;
			ICCTSearchCriteriaAttributeFactory searchcriteriaattributefactory = (ICCTSearchCriteriaAttributeFactory)factorystub;
			// The uid travels as bytes in the server's encoding, and an encoding name the JVM does
			// not support makes getBytes throw UnsupportedEncodingException.
			searchcriteriaattributefactory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), searchcriteriaattributeholder);
			searchcriteriaattribute = searchcriteriaattributeholder.value;
			imansession.cacheComponentStub(uid,searchcriteriaattribute);
			return searchcriteriaattribute;
		}
	}
	
	protected Vector getComponentStubs( ObjectReference factorystub, String uids[] ) throws Exception
	{
		ICCTSearchCriteriaAttributeSeq_tHolder searchcriteriaattributeseq_tholder = new ICCTSearchCriteriaAttributeSeq_tHolder();
		ICCTSearchCriteriaAttributeFactory searchcriteriaattributefactory = (ICCTSearchCriteriaAttributeFactory)factorystub;
		searchcriteriaattributefactory.getComponents(SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName()), searchcriteriaattributeseq_tholder);
		// The Vector is sized to the server's reply and keeps its order, so two returned stubs
		// give a Vector of size 2.
		Vector vector = new Vector(searchcriteriaattributeseq_tholder.value.length);
		for( int i = 0; i < searchcriteriaattributeseq_tholder.value.length; i++ )
		{
			vector.addElement(searchcriteriaattributeseq_tholder.value[i]);
		}
		return vector;
	}
	
}

/*
 * Supplies remote stubs for search criteria grouping components through two caches on the
 * IMANSession. getFactoryStub returns the cached grouping factory for factoryName, or fetches it
 * from the ICCTSession, narrows it and caches it. getComponentStub turns a uid into a component
 * stub through that factory and caches the result under the uid. getComponentStubs fetches several
 * uids in one remote call and leaves the cache untouched. The component methods require the
 * grouping factory stub, since they cast factorystub to it.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaGrouping;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaGroupingFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaGroupingFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaGroupingHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaGroupingHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaGroupingSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

public class IMANComponentSearchCriteriaGroupingTypeFactory extends IMANComponentSearchCriteriaTypeFactory
{
	
	protected ObjectReference getFactoryStub( ICCTSession session ) throws Exception
	{
		IMANSession imansession = getIMANSession();
		// A hit is narrowed from the session cache without a remote call.
		if ( imansession.getCachedFactoryStub(factoryName) != null ) return ICCTSearchCriteriaGroupingFactoryHelper.narrow ( imansession, imansession.getCachedFactoryStub(factoryName) );
		else
		{
			ObjectReferenceHolder objectreferenceholder = new ObjectReferenceHolder();
			session.getFactory(factoryName,objectreferenceholder);
			ICCTSearchCriteriaGroupingFactory searchcriteriagroupingfactory = ICCTSearchCriteriaGroupingFactoryHelper.narrow(objectreferenceholder.value);
			// Caching follows the remote lookup, so only a factory that was obtained and narrowed
			// successfully is stored.
			imansession.cacheFactoryStub(factoryName,searchcriteriagroupingfactory);
			return searchcriteriagroupingfactory;
		}
	}
	
	protected ObjectReference getComponentStub( ObjectReference factorystub, String uid ) throws Exception
	{
		IMANSession imansession = getIMANSession();
		// Components are cached by uid alone, not by factory.
		if ( imansession.getCachedComponentStub(uid) != null ) return ICCTSearchCriteriaGroupingHelper.narrow ( imansession, imansession.getCachedComponentStub(uid) );
		else
		{
			ICCTSearchCriteriaGroupingHolder searchcriteriagroupingholder = new ICCTSearchCriteriaGroupingHolder();
			ICCTSearchCriteriaGrouping searchcriteriagrouping = null;
			ICCTSearchCriteriaGroupingFactory searchcriteriagroupingfactory = (ICCTSearchCriteriaGroupingFactory)factorystub;
			// Bytes come from the server encoding name, and an unsupported encoding name or a
			// remote failure throws before anything is cached.
			searchcriteriagroupingfactory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), searchcriteriagroupingholder);
			searchcriteriagrouping = searchcriteriagroupingholder.value;
			imansession.cacheComponentStub(uid,searchcriteriagrouping);
			return searchcriteriagrouping;
		}
	}
	
	protected Vector getComponentStubs( ObjectReference factorystub, String uids[] ) throws Exception
	{
		ICCTSearchCriteriaGroupingSeq_tHolder searchcriteriagroupingseq_tholder = new ICCTSearchCriteriaGroupingSeq_tHolder();
		ICCTSearchCriteriaGroupingFactory searchcriteriagroupingfactory = (ICCTSearchCriteriaGroupingFactory)factorystub;
		searchcriteriagroupingfactory.getComponents(SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName()), searchcriteriagroupingseq_tholder);
		// The Vector mirrors the server's reply length and order; for example, three returned
		// stubs yield elements 0 to 2.
		Vector vector = new Vector(searchcriteriagroupingseq_tholder.value.length);
		for( int i = 0; i < searchcriteriagroupingseq_tholder.value.length; i++ )
		{
			vector.addElement(searchcriteriagroupingseq_tholder.value[i]);
		}
		return vector;
	}
	
}

/*
 * Looks up server object references for search results, keeping them in the session's caches. The
 * factory reference is cached under the factory name and component references under their UIDs; a
 * cache hit is narrowed with the session, and a miss is fetched from the server and then cached.
 * The batch method bypasses both caches.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTSearchResult;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchResultFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchResultFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchResultHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchResultHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchResultSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 *	Represents the component type factory of an IMANComponentSearchResultType.
 */
public class IMANComponentSearchResultTypeFactory extends IMANComponentTypeFactory {

	/**
	 *	Returns the IMAN Object reference to the search result factory
	 */
	protected ObjectReference getFactoryStub(ICCTSession sessionObj) throws Exception {

		// A cached stub is narrowed together with the current session; otherwise the session stub
		// is asked for the factory by name.
		ObjectReference factory = null;
		// Check if the required factory stub is cached
		IMANSession currSession = getIMANSession();
		ObjectReference factoryStub = currSession.getCachedFactoryStub(factoryName);
		if(factoryStub != null)
			factory = ICCTSearchResultFactoryHelper.narrow(currSession, currSession.getCachedFactoryStub(factoryName));
		else {
			ObjectReferenceHolder orHolder = new ObjectReferenceHolder();
			sessionObj.getFactory(factoryName,orHolder);
			factory = ICCTSearchResultFactoryHelper.narrow( orHolder.value );
			// Caches the narrowed factory under its name so later calls skip the server request.
			currSession.cacheFactoryStub(factoryName, factory);
		}
		return factory;
	}

	/**
	 *	Returns the IMAN Object reference to a component
	 */
	protected ObjectReference getComponentStub(ObjectReference factoryStub,String uid)
			throws Exception {
		ObjectReference component = null;
		// Check if the required component stub is cached
		IMANSession currSession = getIMANSession();
		// Cached component stubs are keyed by the UID string alone.
		ObjectReference compStub = currSession.getCachedComponentStub(uid);
		if(compStub != null)
			component = ICCTSearchResultHelper.narrow(currSession, currSession.getCachedComponentStub(uid));
		else {
			// On a miss the factory stub is cast to the search result factory and asked for the
			// component by its UID in the server encoding; the result is then cached.
			ICCTSearchResultHolder componentHolder = new ICCTSearchResultHolder();
			ICCTSearchResultFactory searchResultFactoryStub = ( ICCTSearchResultFactory )factoryStub;
			searchResultFactoryStub.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), componentHolder);
			ICCTSearchResult searchResult = componentHolder.value;
			component = searchResult;
			currSession.cacheComponentStub(uid, component);
		}
		return component;
	}

	/**
	 *	Returns the IMAN Object references to the components
	 */
	protected Vector getComponentStubs(ObjectReference factoryStub,String[] uids)
			throws Exception {
		// All UIDs are sent in one request, and nothing is read from or added to the component
		// cache.
		ICCTSearchResultSeq_tHolder componentSeqHolder = new ICCTSearchResultSeq_tHolder();
		ICCTSearchResultFactory searchResultFactoryStub = ( ICCTSearchResultFactory )factoryStub;
		searchResultFactoryStub.getComponents( SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName()), componentSeqHolder);
		// The Vector holds the returned references in the order the server sent them.
		Vector components = new Vector(componentSeqHolder.value.length);
		for (int i=0; i<componentSeqHolder.value.length; i++) {
			components.addElement(componentSeqHolder.value[i]);
		}
		return components;
	}

}

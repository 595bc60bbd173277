/*
 * Resolves the remote stubs behind mapped-attribute search criteria and keeps them in the
 * session's caches. getFactoryStub finds the factory by factoryName, and getComponentStub finds a
 * single component by uid. Both look in the IMANSession cache first and only make a remote call on
 * a miss, caching what comes back. getComponentStubs fetches many uids in one remote call and
 * neither reads nor fills the cache. Both component methods cast factoryStub to
 * ICCTSearchCriteriaMappedAttributeFactory, so they must be given the stub that getFactoryStub
 * returned.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaMappedAttribute;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaMappedAttributeFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaMappedAttributeFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaMappedAttributeHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaMappedAttributeHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaMappedAttributeSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
	This class is a wrapper around the ICCT 
	ICCTSearchCriteriaMappedAttributeFactory stub class 
	but a factory of IMANComponentSearchCriteriaMappedAttributes.
	This factory produces a new IMANComponentSearchCriteriaMappedAttribute
	Object from an ICCTSearchCriteriaMappedAttribute Object.
*/
public class IMANComponentSearchCriteriaMappedAttributeTypeFactory extends IMANComponentSearchCriteriaTypeFactory {

	/**
	 * On a cache hit, the stored reference is narrowed with the session to the factory interface.
	 * On a miss, the session stub fills an ObjectReferenceHolder, the value is narrowed, and the
	 * factory is cached under factoryName so later calls skip the remote lookup.
	 */
	protected ObjectReference getFactoryStub(ICCTSession sessionStub)
		throws Exception {
			IMANSession is = getIMANSession();
			if(is.getCachedFactoryStub(factoryName) != null)
				return ICCTSearchCriteriaMappedAttributeFactoryHelper.narrow(is,is.getCachedFactoryStub(factoryName));
			ObjectReferenceHolder holder = new ObjectReferenceHolder();
			sessionStub.getFactory(factoryName, holder);
			ICCTSearchCriteriaMappedAttributeFactory factory = ICCTSearchCriteriaMappedAttributeFactoryHelper.narrow(holder.value);
			is.cacheFactoryStub(factoryName,factory);
			return factory;
		}

	/**
	 * The uid is the cache key as a String, but it travels to the server as bytes in the session's
	 * server encoding. A cached stub is narrowed again before it is returned.
	 */
	protected ObjectReference getComponentStub(ObjectReference factoryStub,
		String uid)
		throws Exception {
		IMANSession is = getIMANSession();
		if(is.getCachedComponentStub(uid) != null)
			return ICCTSearchCriteriaMappedAttributeHelper.narrow(is,is.getCachedComponentStub(uid));
		// The factory writes the component into this holder's value field, which is read just
		// below and cached under the original uid string.
		ICCTSearchCriteriaMappedAttributeHolder holder = new ICCTSearchCriteriaMappedAttributeHolder();
		byte id[] = null;
		((ICCTSearchCriteriaMappedAttributeFactory)factoryStub).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()),holder);
		ICCTSearchCriteriaMappedAttribute stub = holder.value ;
		is.cacheComponentStub(uid,stub);
		return stub;
	}

	/**
	 * Every uid is encoded with the server encoding into one byte-sequence array. The returned
	 * stubs are copied in array order, so a reply of three stubs gives a Vector of size 3 in that
	 * same order.
	 */
	protected Vector getComponentStubs(ObjectReference factoryStub, String[] uids)
		throws Exception {
		ICCTSearchCriteriaMappedAttributeSeq_tHolder holder =
			new ICCTSearchCriteriaMappedAttributeSeq_tHolder();
		((ICCTSearchCriteriaMappedAttributeFactory)factoryStub).getComponents(
			SequenceHelper.toByteSequenceArray(uids,getIMANSession().getServerEncodingName()), holder);
		// The Vector is sized to the reply length, so an empty reply gives an empty Vector rather
		// than null.
		Vector v = new Vector(holder.value.length);
		for(int i=0;i<holder.value.length;i++)
			v.addElement(holder.value[i]);
		return v;
	}
}

/*
 * Supplies variant-rule stubs to the generic component-type factory, narrowing or casting each
 * generic ObjectReference to the variant-rule stub types. Factory stubs are cached on the
 * IMANSession by factory name, and single component stubs by component UID. A repeated request
 * therefore returns the cached reference, narrowed again, without a server call. getComponentStubs
 * fetches a batch in one call and caches nothing.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ICCTVariantRule;
import com.velnerix.iman.kernel.icctstubs.ICCTVariantRuleFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTVariantRuleFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTVariantRuleHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTVariantRuleHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTVariantRuleSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/** The component factory class for <code>IMANComponentVariantRuleType</code>. */

public class IMANComponentVariantRuleTypeFactory
	extends IMANComponentTypeFactory {
	
	
    /** Returns a properly narrowed factoryStub. */
    
    protected ObjectReference getFactoryStub (ICCTSession icctSessionStub)
	throws Exception {
		
		IMANSession session = getIMANSession();
	// A cached stub for this factory name short-circuits the server lookup; it is narrowed against
	// the session before being returned.
	if (session.getCachedFactoryStub(factoryName) != null) {
		    return ICCTVariantRuleFactoryHelper.narrow(session,session.getCachedFactoryStub(factoryName));
	}
		
	ObjectReferenceHolder holder = new ObjectReferenceHolder();
	icctSessionStub.getFactory(factoryName,holder);
	    
	ICCTVariantRuleFactory factoryStub = ICCTVariantRuleFactoryHelper.narrow(holder.value);
	// Cached so later requests with the same factory name skip the getFactory call.
	session.cacheFactoryStub(factoryName,factoryStub);
	return factoryStub;
	
    }
    
    /** Returns a component stub. */
    
    protected ObjectReference getComponentStub(ObjectReference factoryStub,
					       String componentUid)
	throws Exception {
		
			IMANSession session = getIMANSession();
		// Cache lookup is keyed by the component UID string as given, before encoding.
		if(session.getCachedComponentStub(componentUid) != null) {
			    return ICCTVariantRuleHelper.narrow(session,session.getCachedComponentStub(componentUid));
		}
		// On a cache miss, the UID is encoded in the server encoding and the factory fills this
		// holder with the stub.
		ICCTVariantRuleHolder  holder = new ICCTVariantRuleHolder();
		ICCTVariantRule componentStub =  null;
		
		((ICCTVariantRuleFactory)factoryStub).getComponent(componentUid.getBytes(getIMANSession().getServerEncodingName()),holder);
		
		componentStub =  holder.value;
		session.cacheComponentStub(componentUid,componentStub);
		return componentStub;
    }
    
    /**
     * Fetches all stubs in a single getComponents call, unlike getComponentStub; the returned
     * stubs are neither checked against nor added to the session cache.
     */
    protected Vector getComponentStubs(ObjectReference factoryStub,
				       String uids[]) 
	throws Exception {

	ICCTVariantRuleSeq_tHolder stubsh = new ICCTVariantRuleSeq_tHolder();

	((ICCTVariantRuleFactory)factoryStub).getComponents(
			SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName()),  stubsh);
	// The Vector is presized to the reply length and keeps the server's order.
	Vector stubs = new Vector(stubsh.value.length);

	for(int j=0;j<stubsh.value.length;j++) {
	    stubs.addElement(stubsh.value[j]);
	}

	return stubs;
    }
}

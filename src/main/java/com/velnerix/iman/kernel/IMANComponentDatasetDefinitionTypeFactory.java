/*
 * Resolves remote stubs for dataset definition components and keeps them in the IMANSession
 * caches. getFactoryStub first checks the session cache under factoryName. On a miss, it asks the
 * session stub for the factory, narrows it to the dataset definition factory and stores it.
 * getComponentStub does the same per component uid, encoding the uid with the server encoding
 * before the remote fetch. getComponentStubs fetches a batch in one remote call and neither reads
 * nor fills the per-uid cache.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTDatasetDefinition;
import com.velnerix.iman.kernel.icctstubs.ICCTDatasetDefinitionFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTDatasetDefinitionFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTDatasetDefinitionHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTDatasetDefinitionHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTDatasetDefinitionSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

public class IMANComponentDatasetDefinitionTypeFactory extends IMANComponentTypeFactory {

    protected ObjectReference getFactoryStub(ICCTSession sessionStub) throws Exception {

	IMANSession session = getIMANSession();
	// A cached factory stub is narrowed through the session-aware helper variant, while a freshly
	// fetched one below is narrowed with the plain variant.
	if (session.getCachedFactoryStub(factoryName) != null)
	{
	    return ICCTDatasetDefinitionFactoryHelper.narrow(session, session.getCachedFactoryStub(factoryName));
	} 
	else 
	{
	    ObjectReferenceHolder objRefHolder = new ObjectReferenceHolder();
	    // The factory reference is returned through the holder's value field rather than as a
	    // return value.
	    sessionStub.getFactory(factoryName, objRefHolder);
	    ICCTDatasetDefinitionFactory stub = ICCTDatasetDefinitionFactoryHelper.narrow(objRefHolder.value);
	    //Cache the factory stub
	    session.cacheFactoryStub(factoryName, stub);
	    return stub;
	}
    }

    protected ObjectReference getComponentStub(ObjectReference cctFactoryStub, String uid) throws Exception {
	IMANSession session = getIMANSession();
	if (session.getCachedComponentStub(uid) != null) {
	    return ICCTDatasetDefinitionHelper.narrow(session, session.getCachedComponentStub(uid));
	} else {
	    ICCTDatasetDefinitionHolder componentHolder = new ICCTDatasetDefinitionHolder();
	    byte[] uidBytes = null;
	    // The server encoding name must match what the server expects; an unsupported name throws
	    // and propagates through the declared Exception.
	    uidBytes = uid.getBytes(getIMANSession().getServerEncodingName());
	    ((ICCTDatasetDefinitionFactory)cctFactoryStub).getComponent(uidBytes, componentHolder);
	    ICCTDatasetDefinition component = componentHolder.value;
	    // The cache key is the uid string, not the encoded bytes, so a later lookup with the same
	    // string hits the cache.
	    session.cacheComponentStub(uid, component);
	    return component;
	}
    }

    protected Vector getComponentStubs(ObjectReference objRef, String[] uids) throws Exception {
	ICCTDatasetDefinitionSeq_tHolder components = new ICCTDatasetDefinitionSeq_tHolder();
	byte[][] uidBytes = SequenceHelper.toByteSequenceArray(uids, 
								     getIMANSession().getServerEncodingName());
	((ICCTDatasetDefinitionFactory)objRef).getComponents(uidBytes, components);
	// The Vector keeps the server's result order, which need not match the order of the requested
	// uids if the server reorders or drops entries.
	Vector retComponents = new Vector(components.value.length);
	for (int i=0; i<components.value.length; i++) {
	    retComponents.addElement(components.value[i]);
	}
	return retComponents;		
    }
}

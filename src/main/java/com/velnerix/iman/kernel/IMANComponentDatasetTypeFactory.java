/*
 * Resolves remote stubs for dataset components, following the same caching pattern as the dataset
 * definition factory but with the dataset stub types. Factory stubs are cached in the session by
 * factoryName, and single component stubs are cached by uid string after the uid is encoded with
 * the server encoding. The batch lookup in getComponentStubs goes straight to the remote factory
 * and leaves the per-uid cache untouched.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTDataset;
import com.velnerix.iman.kernel.icctstubs.ICCTDatasetFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTDatasetFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTDatasetHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTDatasetHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTDatasetSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

public class IMANComponentDatasetTypeFactory extends IMANComponentTypeFactory {


    protected ObjectReference getFactoryStub(ICCTSession sessionStub) throws Exception {

	IMANSession session = getIMANSession();
	// On a cache hit, no remote call is made. The cached reference is narrowed again to the
	// dataset factory type through the session-aware helper.
	if (session.getCachedFactoryStub(factoryName) != null)
	{
	    return ICCTDatasetFactoryHelper.narrow(session, session.getCachedFactoryStub(factoryName));
	} 
	else 
	{
	    ObjectReferenceHolder objRefHolder = new ObjectReferenceHolder();
	    sessionStub.getFactory(factoryName, objRefHolder);
	    ICCTDatasetFactory stub = ICCTDatasetFactoryHelper.narrow(objRefHolder.value);
	    //Cache the factory stub
	    session.cacheFactoryStub(factoryName, stub);
	    return stub;
	}
    }

    protected ObjectReference getComponentStub(ObjectReference cctFactoryStub, String uid) throws Exception {
	IMANSession session = getIMANSession();
	if (session.getCachedComponentStub(uid) != null) {
	    return ICCTDatasetHelper.narrow(session, session.getCachedComponentStub(uid));
	} else {
	    ICCTDatasetHolder componentHolder = new ICCTDatasetHolder();
	    byte[] uidBytes = null;
	    // Encoding uses the session's server encoding, so the same uid string produces the bytes
	    // the server expects.
	    uidBytes = uid.getBytes(getIMANSession().getServerEncodingName());
	    ((ICCTDatasetFactory)cctFactoryStub).getComponent(uidBytes, componentHolder);
	    ICCTDataset component = componentHolder.value;
	    // Only this single-uid path fills the component cache; a repeated lookup for the same uid
	    // returns the narrowed cached stub.
	    session.cacheComponentStub(uid, component);
	    return component;
	}
    }

    protected Vector getComponentStubs(ObjectReference objRef, String[] uids) throws Exception {
	ICCTDatasetSeq_tHolder components = new ICCTDatasetSeq_tHolder();
	byte[][] uidBytes = SequenceHelper.toByteSequenceArray(uids, 
								     getIMANSession().getServerEncodingName());
	((ICCTDatasetFactory)objRef).getComponents(uidBytes, components);
	// Each returned dataset stub is copied into the Vector in result order. An empty result gives
	// an empty Vector.
	Vector retComponents = new Vector(components.value.length);
	for (int i=0; i<components.value.length; i++) {
	    retComponents.addElement(components.value[i]);
	}

	return retComponents;		
    } 
}

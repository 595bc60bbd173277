package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTRouteNode;
import com.velnerix.iman.kernel.icctstubs.ICCTRouteNodeFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTRouteNodeFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTRouteNodeHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTRouteNodeHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTRouteNodeSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 *                               This class provides the factory and component stubs
 *                               for IMANComponentRouteNode objects.
 *
 */
public class IMANComponentRouteNodeTypeFactory extends IMANComponentTypeFactory {


/**
 *  This function gets a stub for the appropriate factory.
 *
 * @param    session
 *                               The current session.
 *                                                                                                          
 * @return   ObjectReference
 */
protected ObjectReference getFactoryStub (
	ICCTSession	session	// The current session.
) throws Exception {

	// Factory stubs are cached in the session by factory name. A hit is narrowed with the session,
	// with no server call.
	IMANSession imanses = getIMANSession();

	if (imanses.getCachedFactoryStub(factoryName) != null)
		return ICCTRouteNodeFactoryHelper.
			narrow(imanses, imanses.getCachedFactoryStub(factoryName));

	// On a miss the server is asked once, and the narrowed stub is cached for later calls with the
	// same factory name.
	ObjectReferenceHolder ref = new ObjectReferenceHolder();
	session.getFactory(factoryName, ref);

	ICCTRouteNodeFactory factoryStub =
		ICCTRouteNodeFactoryHelper.narrow(ref.value);

	imanses.cacheFactoryStub(factoryName, factoryStub);
	return factoryStub;
}

/**
 *  This function gets a stub for the appropriate component stub.
 *
 * @param    factoryStub
 *                               The factory that manages the component.
 *                                                                                                          
 * @param    uid
 *                               The uid of the component in question.
 *                                                                                                          
 * @return   ObjectReference
 */
protected ObjectReference getComponentStub (
	ObjectReference	factoryStub,		// The factory that manages the component.
	String				uid		// The uid of the component in question.
) throws Exception {

	IMANSession imanses = getIMANSession();

	// Component stubs are cached in the session by uid. Only a miss costs a server round trip.
	if (imanses.getCachedComponentStub(uid) != null)
			return ICCTRouteNodeHelper.
				narrow(imanses, imanses.getCachedComponentStub(uid));

	ICCTRouteNodeHolder stub = new ICCTRouteNodeHolder();
	((ICCTRouteNodeFactory)factoryStub).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), stub);

	// Whatever the factory returned is cached under this uid and returned.
	imanses.cacheComponentStub(uid, stub.value);
	return stub.value;
}

/**
 *  Gets the component stubs for the given uids in one call.
 */
protected Vector getComponentStubs(
	ObjectReference factoryStub,
	String uids[] 
) throws Exception {

	// All uids are sent in one server call instead of one call per uid. Unlike getComponentStub,
	// nothing here reads or fills the session cache.
	ICCTRouteNodeSeq_tHolder components = new ICCTRouteNodeSeq_tHolder();
	((ICCTRouteNodeFactory)factoryStub).getComponents(
	SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName()), components);

	// The vector keeps the order of the returned sequence. An empty uid array gives an empty
	// vector.
	Vector componentStubs = new Vector(components.value.length);

	for (int i = 0; i < components.value.length; i++)
		componentStubs.addElement(components.value[i]);

	return componentStubs;
}


}

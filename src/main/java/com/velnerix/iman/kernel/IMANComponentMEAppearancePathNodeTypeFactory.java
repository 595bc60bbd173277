package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTMEAppearancePathNode;
import com.velnerix.iman.kernel.icctstubs.ICCTMEAppearancePathNodeFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTMEAppearancePathNodeFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTMEAppearancePathNodeHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTMEAppearancePathNodeHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTMEAppearancePathNodeSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * <code>IMANComponentMEAppearancePathNodeTypeFactory</code> provides functionality to get the factory stub
 * and the component stubs for <code>IMANComponentMEAppearancePathNodeType</code> components.
 */
public class IMANComponentMEAppearancePathNodeTypeFactory extends IMANComponentTypeFactory {

	/**
	 * Gets the IMANComponentMEAppearancePathNodeType factory stub, which will actually perform the functional tasks for this object
	 * @param session the ICCT session used to look up the factory
	 * @return the factory stub, cached in the IMAN session
	 */
	protected ObjectReference getFactoryStub(ICCTSession session) throws Exception {

		// The factory stub is cached in the IMAN session under factoryName. Only the first call
		// asks the ICCT session for it; later calls narrow the cached reference.
		IMANSession session1 = getIMANSession();

		ICCTMEAppearancePathNodeFactory factoryStub;
		if(session1.getCachedFactoryStub(factoryName) != null)
		{
			return ICCTMEAppearancePathNodeFactoryHelper.narrow(session1,session1.getCachedFactoryStub(factoryName));
		}
		ObjectReferenceHolder stringBOMLineObjectRef = new ObjectReferenceHolder();
		session.getFactory(factoryName, stringBOMLineObjectRef);
		factoryStub = ICCTMEAppearancePathNodeFactoryHelper.narrow(stringBOMLineObjectRef.value);

		session1.cacheFactoryStub(factoryName, factoryStub);

		return factoryStub;
	}
	
	
    /**
     * Gets the IMANComponentMEAppearancePathNodeType stub of a particular component
     * @param factoryStub
     * @param objectUid
     * @return ObjectReference
     */

    protected ObjectReference getComponentStub(ObjectReference factoryStub, String objectUid) throws Exception{
    	// Component stubs are cached per object uid in the IMAN session, so repeated requests for
    	// one uid reuse a single stub.
    	IMANSession session1 = getIMANSession();

    	
        if(session1.getCachedComponentStub(objectUid) != null){
        	return ICCTMEAppearancePathNodeHelper.narrow(session1,session1.getCachedComponentStub(objectUid));
        }

        ICCTMEAppearancePathNodeHolder pathNodeHolder = new ICCTMEAppearancePathNodeHolder();
        ((ICCTMEAppearancePathNodeFactory)factoryStub).getComponent(objectUid.getBytes(getIMANSession().getServerEncodingName()),
                                                pathNodeHolder);
        ICCTMEAppearancePathNode pathNode = pathNodeHolder.value;
        session1.cacheComponentStub(objectUid, pathNode);

        return pathNode;
    }

	/**
	 * This API will get a list of IMANComponentMEAppearancePathNodeType objects
	 * @param factoryStub
	 * @param objectUids
	 * @return Vector,
	 */

	protected Vector getComponentStubs(ObjectReference factoryStub, String[] objectUids) throws Exception {
		// Unlike getComponentStub, this bulk call neither reads nor fills the cache. The vector
		// holds one stub per element the server returns, in the server's order.
		ICCTMEAppearancePathNodeSeq_tHolder srvComponents = new ICCTMEAppearancePathNodeSeq_tHolder();

		byte[][] objUids_sequence = SequenceHelper.toByteSequenceArray(objectUids,getIMANSession().getServerEncodingName());

		((ICCTMEAppearancePathNodeFactory)factoryStub).getComponents(objUids_sequence, srvComponents );

		Vector vec = new Vector(srvComponents.value.length);

		for (int inU = 0; inU < srvComponents.value.length; inU++) {
			vec.addElement(srvComponents.value[inU]);
		}

		return vec;
	}

}

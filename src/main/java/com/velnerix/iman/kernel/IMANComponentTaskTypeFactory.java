/*
 * Task-specific factory that obtains remote task stubs and caches them in the IMANSession.
 * getFactoryStub resolves the task factory by factoryName, getComponentStub fetches one task stub
 * by uid, and getComponentStubs fetches many in a single remote call. The two single lookups check
 * the session cache first and store what they fetch, so a repeat lookup skips the remote call; the
 * batch method neither reads nor fills the cache.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ICCTTask;
import com.velnerix.iman.kernel.icctstubs.ICCTTaskFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTTaskFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTTaskHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTTaskHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTTaskSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

public class IMANComponentTaskTypeFactory extends  IMANComponentTypeFactory {
    
    // Return (rather than set) value.value
    protected ObjectReference getFactoryStub(ICCTSession sessionStub) throws Exception
    {
        IMANSession theSession = getIMANSession();

        // A cached entry is narrowed with the session-aware helper; a freshly fetched reference is
        // narrowed with the plain helper and then cached under the same factory name.
        if(theSession.getCachedFactoryStub(factoryName) != null)
        {
            return ICCTTaskFactoryHelper.narrow(theSession, theSession.getCachedFactoryStub(factoryName));
        }

        ObjectReferenceHolder value = new ObjectReferenceHolder();
        sessionStub.getFactory(factoryName,value);
        ICCTTaskFactory result = ICCTTaskFactoryHelper.narrow(value.value);

        theSession.cacheFactoryStub(factoryName, result);
        return result;
    }

    // Return (rather than set) component_ref
    protected ObjectReference getComponentStub(ObjectReference fact_ref, String uid)
            throws Exception
    {
        IMANSession theSession = getIMANSession();

        if(theSession.getCachedComponentStub(uid) != null)
        {
            return ICCTTaskHelper.narrow(theSession, theSession.getCachedComponentStub(uid));
        }

        ICCTTaskHolder component_ref = new ICCTTaskHolder();
        // fact_ref must be an ICCTTaskFactory, since it is cast to one for the remote call.
        byte    uid_bytes[] = uid.getBytes(getIMANSession().getServerEncodingName());

	((ICCTTaskFactory)fact_ref).getComponent(uid_bytes, component_ref);

	ICCTTask result = component_ref.value;
	
        theSession.cacheComponentStub(uid, result);
	return result;
    }
    
    // Return (rather than set) component_ref
    protected Vector getComponentStubs(ObjectReference fact_ref, String uids[])
            throws Exception
    {
        ICCTTaskSeq_tHolder component_ref = new ICCTTaskSeq_tHolder();
        byte    uid_bytes[][] = SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName());

	((ICCTTaskFactory)fact_ref).getComponents(uid_bytes, component_ref);

	// The Vector keeps the order of the stub's returned sequence; an empty sequence gives an empty
	// Vector.
	Vector v = new Vector(component_ref.value.length);
	for(int i = 0; i < component_ref.value.length; i++)
	    v.addElement(component_ref.value[i]);

	return v;
    }
    

}

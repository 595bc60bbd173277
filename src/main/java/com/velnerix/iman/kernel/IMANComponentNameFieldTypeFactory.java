/*
 * Supplies ICCTNameField stubs to the generic type factory, keeping them in per-session caches. A
 * factory stub is cached under factoryName and a component stub under its uid, and a cache hit is
 * narrowed with the session instead of calling the server. The bulk lookup fetches many components
 * in one server call and does not touch the component cache.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTNameField;
import com.velnerix.iman.kernel.icctstubs.ICCTNameFieldFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTNameFieldFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTNameFieldHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTNameFieldHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTNameFieldSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

public class IMANComponentNameFieldTypeFactory extends IMANComponentTypeFactory{
       
    protected  ObjectReference getFactoryStub (ICCTSession session)
    throws Exception {
        IMANSession      imanSession   = getIMANSession ();
        ICCTNameFieldFactory factory;
        // A cached factory stub skips the session.getFactory server call.
        if (imanSession.getCachedFactoryStub(factoryName) != null) {
            return ICCTNameFieldFactoryHelper.narrow (imanSession, imanSession.getCachedFactoryStub(factoryName));
        }
		ObjectReferenceHolder factoryNameHolder = new ObjectReferenceHolder();
		session.getFactory(factoryName,factoryNameHolder);
		// The narrowed factory is cached before returning, so later calls in this session take the
		// branch above.
		factory =  ICCTNameFieldFactoryHelper.narrow(factoryNameHolder.value);
		imanSession.cacheFactoryStub (factoryName, factory);
		return  factory;
        }
    
    protected ObjectReference getComponentStub (ObjectReference stub,
                                                String uid)
        throws Exception {
        ICCTNameField         componentStub = null;
		ICCTNameFieldHolder   componentHolder = new ICCTNameFieldHolder ();
		IMANSession      imanSession   = getIMANSession ();
		// A cache hit for this uid avoids a getComponent call to the server.
		if (imanSession.getCachedComponentStub(uid) != null) {
            return ICCTNameFieldHelper.narrow (imanSession, imanSession.getCachedComponentStub(uid));
        }	
        ICCTNameFieldFactory factory = (ICCTNameFieldFactory) stub;
		factory.getComponent(uid.getBytes (getIMANSession().getServerEncodingName()), componentHolder);
		componentStub = componentHolder.value;	
		// Stored under the uid string, the same key checked above.
		imanSession.cacheComponentStub (uid, componentStub);
		return componentStub; 
        }
    
    
    protected Vector getComponentStubs (ObjectReference stub,
                                        String[] uids)
        throws Exception {
        ICCTNameFieldSeq_tHolder stubHolder = new ICCTNameFieldSeq_tHolder ();
        ICCTNameFieldFactory factory = (ICCTNameFieldFactory) stub;
        // All uids are encoded in one call; the returned stubs are copied in server order into a
        // Vector sized to the result length.
        factory.getComponents(SequenceHelper.toByteSequenceArray(uids,getIMANSession().getServerEncodingName()),stubHolder);        
        Vector stubVector = new Vector (stubHolder.value.length);
        for (int i = 0; i<stubHolder.value.length;i++) {
            stubVector.addElement(stubHolder.value[i]);
        }
        return stubVector;
    }
    }

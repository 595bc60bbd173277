/*
 * Supplies server stubs for identifier component types, using caches kept on the IMANSession so
 * that repeated lookups skip a server call. getFactoryStub returns the factory stub keyed by
 * factoryName. getComponentStub takes that factory stub and a uid and returns the component stub
 * for that uid. getComponentStubs fetches many component stubs in one call. Both component methods
 * cast the factory stub to ICCTIdentifierFactory, so a stub of any other kind fails with a
 * ClassCastException.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTIdentifier;
import com.velnerix.iman.kernel.icctstubs.ICCTIdentifierFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTIdentifierFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTIdentifierHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTIdentifierHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTIdentifierSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * Factory for getting references to the ComponentType of type IMANComponentIdentifier
 * This Class contains method's like getFactoryStub, getComponentStub and getComponentStubs.
 *
 *
 * @see com.velnerix.iman.kernel.IMANComponentType
 * @see com.velnerix.iman.kernel.IMANComponentIdentifierType
 */

public class IMANComponentIdentifierTypeFactory extends IMANComponentTypeFactory
{


    protected ObjectReference getFactoryStub(ICCTSession sessionStub) throws Exception
    {
        IMANSession localIMANSession = getIMANSession();
        // On a cache hit, the stored stub is narrowed through the helper again. On a miss, the
        // session stub is asked for the factory by name, and the result is stored so that later
        // calls on the same session reuse it.
        if (localIMANSession.getCachedFactoryStub(factoryName) != null)
        {
        	return ICCTIdentifierFactoryHelper.narrow(localIMANSession, 
        			localIMANSession.getCachedFactoryStub(factoryName));
        }
        else
        {
            ObjectReferenceHolder objectreferenceholder = new ObjectReferenceHolder();
            sessionStub.getFactory(factoryName, objectreferenceholder);
			ICCTIdentifierFactory factoryStub = 
				ICCTIdentifierFactoryHelper.narrow(objectreferenceholder.value);
            localIMANSession.cacheFactoryStub(factoryName, factoryStub);
            return factoryStub;
        }
    }

    protected ObjectReference getComponentStub(ObjectReference factoryStub, String uid)
            throws Exception
    {
        IMANSession localIMANSession = getIMANSession();
        if (localIMANSession.getCachedComponentStub(uid) != null)
        	return ICCTIdentifierHelper.narrow(localIMANSession, 
        			localIMANSession.getCachedComponentStub(uid));
        else
        {

            ICCTIdentifierHolder iccttypeholder = new ICCTIdentifierHolder();

            ICCTIdentifierFactory factoryInterface = 
            	(ICCTIdentifierFactory)factoryStub;
            // The uid is sent as bytes in the server's encoding, the same encoding that
            // getComponentStubs uses.
            factoryInterface.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()),
                                          iccttypeholder);
            ICCTIdentifier iccttype = iccttypeholder.value;
			// Because the stub is cached by uid, a second request for the same uid returns the
			// stored stub without another server call.
			localIMANSession.cacheComponentStub(uid, iccttype);
			return iccttype;
       }
    }

    protected Vector getComponentStubs(ObjectReference factoryStub, String[] uid)
            throws Exception
    {
        ICCTIdentifierSeq_tHolder iccttypeholder = new ICCTIdentifierSeq_tHolder();

        ICCTIdentifierFactory factoryInterface = (ICCTIdentifierFactory)factoryStub;
        // One server call resolves all the uids together. Nothing here reads or fills the session
        // cache, and the Vector keeps the order of the returned array.
        factoryInterface.getComponents(SequenceHelper.toByteSequenceArray(uid, getIMANSession().getServerEncodingName()),
                                       iccttypeholder);
        Vector v = new Vector(iccttypeholder.value.length);
        for (int i = 0; i < iccttypeholder.value.length; ++i)
        {
            v.addElement(iccttypeholder.value[i]);
        }
        return v;
    }
}

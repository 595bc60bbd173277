/*
 * Supplies server stubs for file-reference component types, and keeps the factory stub and each
 * component stub in caches on the IMANSession. A caller first obtains the factory stub by
 * factoryName. It then passes that stub to getComponentStub, which serves one uid from the cache
 * or from the server, or to getComponentStubs, which serves a batch straight from the server.
 * Exceptions from the server or from the casts are not caught here and reach the caller.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTImanFile;
import com.velnerix.iman.kernel.icctstubs.ICCTImanFileFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTImanFileFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTImanFileHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTImanFileHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTImanFileSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * Factory for getting references to the ComponentType of type IMANComponentImanFile
 * This Class contains method's like getFactoryStub, getComponentStub and getComponentStubs.
 *
 *
 * @see com.velnerix.iman.kernel.IMANComponentType
 * @see com.velnerix.iman.kernel.IMANComponentImanFileType
 */

public class IMANComponentImanFileTypeFactory extends IMANComponentTypeFactory
{


    protected ObjectReference getFactoryStub(ICCTSession sessionStub) throws Exception
    {
        IMANSession localIMANSession = getIMANSession();
        // The cache is checked by factory name. A hit is narrowed again through the helper, and a
        // miss fetches the factory from the session stub and caches it before returning.
        if (localIMANSession.getCachedFactoryStub(factoryName) != null)
        {
        	return ICCTImanFileFactoryHelper.narrow(localIMANSession, 
        			localIMANSession.getCachedFactoryStub(factoryName));
        }
        else
        {
            ObjectReferenceHolder objectreferenceholder = new ObjectReferenceHolder();
            sessionStub.getFactory(factoryName, objectreferenceholder);
			ICCTImanFileFactory factoryStub = 
				ICCTImanFileFactoryHelper.narrow(objectreferenceholder.value);
            localIMANSession.cacheFactoryStub(factoryName, factoryStub);
            return factoryStub;
        }
    }

    protected ObjectReference getComponentStub(ObjectReference factoryStub, String uid)
            throws Exception
    {
        IMANSession localIMANSession = getIMANSession();
        if (localIMANSession.getCachedComponentStub(uid) != null)
        	return ICCTImanFileHelper.narrow(localIMANSession, 
        			localIMANSession.getCachedComponentStub(uid));
        else
        {

            ICCTImanFileHolder iccttypeholder = new ICCTImanFileHolder();

            ICCTImanFileFactory factoryInterface = 
            	(ICCTImanFileFactory)factoryStub;
            // The factory stub must be an ICCTImanFileFactory, and the uid is encoded with the
            // server's encoding name before the lookup.
            factoryInterface.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()),
                                          iccttypeholder);
            ICCTImanFile iccttype = iccttypeholder.value;
			// The cache is filled under the plain uid string, which is the key that the lookup
			// above checks on the next call.
			localIMANSession.cacheComponentStub(uid, iccttype);
			return iccttype;
       }
    }

    protected Vector getComponentStubs(ObjectReference factoryStub, String[] uid)
            throws Exception
    {
        ICCTImanFileSeq_tHolder iccttypeholder = new ICCTImanFileSeq_tHolder();

        ICCTImanFileFactory factoryInterface = (ICCTImanFileFactory)factoryStub;
        // The batch path neither checks nor fills the per-uid cache. The Vector is sized to the
        // returned array and copies its elements in order.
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

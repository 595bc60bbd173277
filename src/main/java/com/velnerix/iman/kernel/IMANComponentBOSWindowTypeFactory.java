/*
 * Supplies remote stubs for BOS windows. getFactoryStub looks up the ICCTBOSWindowFactory named by
 * factoryName. getComponentStub and getComponentStubs ask that factory for ICCTBOSWindow stubs by
 * UID. The factory lookup and the single-stub lookup go through the IMANSession caches, reading
 * first and storing after a fetch. The batch lookup always goes to the server.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTBOSWindow;
import com.velnerix.iman.kernel.icctstubs.ICCTBOSWindowFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTBOSWindowFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTBOSWindowHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTBOSWindowHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTBOSWindowSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * This class finds the proxy for the factory of ICCTBOSWindowFactory stubs
 * of the IMANComponentBOSWindows.
 *
 */

public class IMANComponentBOSWindowTypeFactory extends IMANComponentBOMWindowTypeFactory
{

    /**
        Finds the Factory stub for BOSWindowTypes by using the
        given session as a proxy for ICCTSession.
    */

    protected ObjectReference getFactoryStub(ICCTSession factStub) throws Exception
    {
        ObjectReference factoryStub = null;
		IMANSession session = getIMANSession();
	    
		// With a cached entry, narrowing also gets the session. Otherwise the stub is fetched from
		// the session stub and narrowed alone.
		if (session.getCachedFactoryStub(factoryName) != null)
			factoryStub = ICCTBOSWindowFactoryHelper.narrow(session, 
						session.getCachedFactoryStub(factoryName));
		else
		{
			ObjectReferenceHolder holder = new  ObjectReferenceHolder();
			// The holder is an out parameter, filled by the remote call.
			factStub.getFactory(factoryName, holder);
			factoryStub = ICCTBOSWindowFactoryHelper.narrow(holder.value);
			// Stored under the same factoryName that the check above reads.
			session.cacheFactoryStub(factoryName, ((ICCTBOSWindowFactory)factoryStub));
		}
		return factoryStub;
    }

    protected ObjectReference getComponentStub(ObjectReference factStub, String strUid)
    	throws Exception
    {
	   ObjectReference	retVal = null;
	
		IMANSession session = getIMANSession();
		
		if (session.getCachedComponentStub(strUid) != null)
			retVal = ICCTBOSWindowHelper.narrow(session, 
					session.getCachedComponentStub(strUid));
		else 
		{
			ICCTBOSWindowHolder holderObj = new ICCTBOSWindowHolder();
			byte[] byteUid = null;
			
			// A UID that cannot be encoded in the server encoding throws here, before the remote
			// call and before anything is cached.
			byteUid = strUid.getBytes(getIMANSession().getServerEncodingName());
			
			((ICCTBOSWindowFactory)factStub).getComponent(byteUid,holderObj);
			
			retVal = holderObj.value;
			
			// Cached under the UID string, so a second request for this UID returns the narrowed
			// cached stub.
			session.cacheComponentStub(strUid, ((ICCTBOSWindow)retVal));
		}
		return retVal;
    }

    protected Vector getComponentStubs(ObjectReference factStub, String[] strUids)
        throws Exception
    {
        Vector stubs = null;
        // Every UID is converted to bytes with the server encoding, and the whole array goes in
        // one getComponents call.
        byte[][] uids = SequenceHelper.toByteSequenceArray(strUids,
   			getIMANSession().getServerEncodingName());
        
        ICCTBOSWindowSeq_tHolder seqTHolder = new ICCTBOSWindowSeq_tHolder();
        ((ICCTBOSWindowFactory)factStub).getComponents(uids,seqTHolder);
        
        // Copies the returned stubs into the Vector in sequence order. Zero results give an empty
        // Vector, not null.
        stubs = new Vector(seqTHolder.value.length);
        for (int i = 0; i < seqTHolder.value.length; i++)
            stubs.addElement(seqTHolder.value[i]);
        
        return stubs;
    }
}

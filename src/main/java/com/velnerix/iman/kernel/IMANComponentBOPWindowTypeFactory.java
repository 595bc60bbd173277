/*
 * Supplies remote stubs for BOP windows. getFactoryStub resolves the ICCTBOPWindowFactory for
 * factoryName through the given session stub. getComponentStub and getComponentStubs then use that
 * factory to fetch ICCTBOPWindow stubs by UID. The factory lookup and the single-stub lookup check
 * the IMANSession caches first and store what they fetch, so a repeated key skips the remote call.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTBOPWindow;
import com.velnerix.iman.kernel.icctstubs.ICCTBOPWindowFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTBOPWindowFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTBOPWindowHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTBOPWindowHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTBOPWindowSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * This class finds the proxy for the factory of ICCTBOPWindowFactory stubs
 * of the IMANComponentBOPWindows.
 *
 *
 */

public class IMANComponentBOPWindowTypeFactory extends IMANComponentBOMWindowTypeFactory
{

    /**
        Finds the Factory stub for BOPWindowTypes by using the
        given session as a proxy for ICCTSession.
    */

    protected ObjectReference getFactoryStub(ICCTSession factStub) throws Exception
    {
        ObjectReference factoryStub = null;
		IMANSession session = getIMANSession();
	    
		// A cache hit is narrowed together with the session. A miss narrows the raw holder value
		// instead. A null cache entry always leads to a remote fetch.
		if (session.getCachedFactoryStub(factoryName) != null)
			factoryStub = ICCTBOPWindowFactoryHelper.narrow(session, 
						session.getCachedFactoryStub(factoryName));
		else
		{
			ObjectReferenceHolder holder = new  ObjectReferenceHolder();
			// getFactory fills the holder as an out parameter, so holder.value is read only after
			// the call returns.
			factStub.getFactory(factoryName, holder);
			factoryStub = ICCTBOPWindowFactoryHelper.narrow(holder.value);
			// Caching under factoryName lets every later call with the same name reuse this stub
			// instead of asking the session stub again.
			session.cacheFactoryStub(factoryName, ((ICCTBOPWindowFactory)factoryStub));
		}
		return factoryStub;
    }
    
    protected ObjectReference getComponentStub(ObjectReference factStub, String strUid)
    	throws Exception
    {
	   ObjectReference	retVal = null;
	
		IMANSession session = getIMANSession();
		
		if (session.getCachedComponentStub(strUid) != null)
			retVal = ICCTBOPWindowHelper.narrow(session, 
				session.getCachedComponentStub(strUid));
		else 
		{
			ICCTBOPWindowHolder holderObj = new ICCTBOPWindowHolder();
			byte[] byteUid = null;
			
			// The UID goes to the server as bytes in the server's encoding. An unknown encoding
			// name makes this method throw before any remote call.
			byteUid = strUid.getBytes(getIMANSession().getServerEncodingName());
			
			((ICCTBOPWindowFactory)factStub).getComponent(byteUid,holderObj);
			
			retVal = holderObj.value;
			
			
			// The cache key is the original UID string, not the encoded bytes, so the check above
			// matches on the next call.
			session.cacheComponentStub(strUid, ((ICCTBOPWindow)retVal));
		}
		return retVal;
    }
    
    protected Vector getComponentStubs(ObjectReference factStub, String[] strUids)
        throws Exception
    {
        Vector stubs = null;
        // The batch path neither reads nor fills the component cache, so every call asks the
        // factory.
        byte[][] uids = SequenceHelper.toByteSequenceArray(strUids,
        	getIMANSession().getServerEncodingName());
        
        ICCTBOPWindowSeq_tHolder seqTHolder = new ICCTBOPWindowSeq_tHolder();
        ((ICCTBOPWindowFactory)factStub).getComponents(uids,seqTHolder);
        
        // The Vector keeps the order of the returned sequence. An empty sequence gives an empty
        // Vector.
        stubs = new Vector(seqTHolder.value.length);
        for (int i = 0; i < seqTHolder.value.length; i++)
            stubs.addElement(seqTHolder.value[i]);
        
        return stubs;
    }
    

}

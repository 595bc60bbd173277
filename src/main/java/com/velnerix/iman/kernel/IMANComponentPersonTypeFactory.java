/*
 * Gets remote Person factory and component stubs for a session, keeping each in the session cache
 * by factory name or uid so repeat lookups skip the remote call. getFactoryStub supplies the
 * factory stub that getComponentStub and getComponentStubs cast and query, and strings are sent as
 * bytes in the session's server encoding.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTPerson;
import com.velnerix.iman.kernel.icctstubs.ICCTPersonFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTPersonFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTPersonHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTPersonHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTPersonSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/** 
 * Factory for the component type Person.
 * @see IMANComponentPersonType
 */ 
public class IMANComponentPersonTypeFactory extends IMANComponentTypeFactory
{
	protected ObjectReference getFactoryStub(
		ICCTSession sessionStub)
		throws Exception
	{
        IMANSession session = this.getIMANSession();
        // A cache hit is narrowed with the session. A miss fetches through sessionStub.getFactory
        // and stores the result, so a second call for the same factoryName is served from the
        // cache.
        if (session.getCachedFactoryStub(factoryName) != null)
            return ICCTPersonFactoryHelper.narrow(session, session.getCachedFactoryStub(factoryName));
        
        ObjectReferenceHolder f = new ObjectReferenceHolder();
    	sessionStub.getFactory(factoryName, f);
    	ICCTPersonFactory fc = 
    	    ICCTPersonFactoryHelper.narrow(f.value);
        session.cacheFactoryStub(factoryName, fc);
    	return fc;
	}
	
	protected ObjectReference getComponentStub(
		ObjectReference factoryStub, String uid)
		throws Exception
	{
        IMANSession session = this.getIMANSession();
        // Same caching rule as getFactoryStub, keyed by uid, so each uid costs at most one remote
        // getComponent per session.
        if (session.getCachedComponentStub(uid) != null)
            return ICCTPersonHelper.narrow(session, session.getCachedComponentStub(uid));
        	
        ICCTPersonHolder consumer = new ICCTPersonHolder();
	    consumer.value = null; 
        ((ICCTPersonFactory)factoryStub).getComponent(
                uid.getBytes(getIMANSession().getServerEncodingName()), consumer);
        ICCTPerson cosentity = consumer.value;
        session.cacheComponentStub(uid, cosentity);
    	return cosentity;
	}

    protected Vector getComponentStubs(
		ObjectReference factoryStub, String uids[])
		throws Exception
	{
		// Unlike getComponentStub, this reads no cache and writes none: all uids go in one remote
		// call.
		ICCTPersonSeq_tHolder persons = new ICCTPersonSeq_tHolder();
        ((ICCTPersonFactory)factoryStub).
                getComponents(SequenceHelper.toByteSequenceArray(uids,
                    getIMANSession().getServerEncodingName()), persons);		
		Vector result = new Vector(persons.value.length);
		
        // Copies the returned stubs in the order the server gave them.
        for (int i = 0; i < persons.value.length; i++)
        {
            result.addElement(persons.value[i]);
        }
        
        return result;
    }
}

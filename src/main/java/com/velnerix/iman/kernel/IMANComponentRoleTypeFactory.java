/*
 * Hands out ICCTRole stubs, putting the session's caches in front of the remote calls.
 * getFactoryStub contacts the remote session for the factory named factoryName only on a cache
 * miss; after that it narrows the cached reference. getComponentStub applies the same
 * cache-then-fetch rule per object uid. getComponentStubs requests a batch of uids in one remote
 * call and bypasses the cache.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTRole;
import com.velnerix.iman.kernel.icctstubs.ICCTRoleFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTRoleFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTRoleHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTRoleHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTRoleSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * IMANComponentRoleTypeFactory is a cache which holds a handle
 * to the ICCTRoleFactory RPC stub.
 * through this handled, it invokes remote method calls to obtain 
 * RPC stubs of type ICCTRole
 *
 * @see			IMANComponentFactory
 */

public class IMANComponentRoleTypeFactory extends IMANComponentTypeFactory {

    /**
     * On a miss, the narrowed factory reference is cached under factoryName. On a hit, the cached
     * reference is narrowed again through the overload that takes the IMANSession.
     */
    protected ObjectReference getFactoryStub(ICCTSession session)
            throws Exception {
	ObjectReference factStub=null;

	IMANSession imanSession = getIMANSession();
        if (imanSession.getCachedFactoryStub(factoryName) == null) {
            ObjectReferenceHolder h = new ObjectReferenceHolder();
	    session.getFactory(factoryName, h);
	    factStub=ICCTRoleFactoryHelper.narrow(h.value);
	    imanSession.cacheFactoryStub(factoryName, factStub);

        }else {
	    factStub=ICCTRoleFactoryHelper.narrow(imanSession, imanSession.getCachedFactoryStub(factoryName));	
	}
        return factStub;
    }

    /**
     * The cache is keyed by the uid string, while the remote call receives that uid encoded with
     * the server encoding. The holder's value is cached and returned without an extra narrow.
     */
    protected ObjectReference getComponentStub(ObjectReference refStub,
					       String        objUid)
            throws Exception {
	ObjectReference compStub=null;

	IMANSession imanSession = getIMANSession();
        if (imanSession.getCachedComponentStub(objUid) == null) {

	    ICCTRoleHolder h = new ICCTRoleHolder();
	    byte[] bSeq = objUid.getBytes(getIMANSession().getServerEncodingName());
	    ((ICCTRoleFactory)refStub).getComponent(bSeq,  h);
	    compStub=h.value;
	    imanSession.cacheComponentStub(objUid, compStub);

        } else { 
	    compStub=ICCTRoleHelper.narrow(imanSession, imanSession.getCachedComponentStub(objUid));	
	}   

	return compStub;
    }

    /**
     * All uids are encoded in one step and resolved in a single remote call. The Vector keeps the
     * server's order, and the per-uid cache is neither read nor written.
     */
    protected Vector getComponentStubs(ObjectReference refStub, 
				       String[] uidSeq)
				       throws Exception{       
 
	byte[][] bSeq = SequenceHelper.toByteSequenceArray(uidSeq, getIMANSession().getServerEncodingName());

	
        ICCTRoleSeq_tHolder objRefHolder = new ICCTRoleSeq_tHolder();
	((ICCTRoleFactory)refStub).getComponents(bSeq, objRefHolder);
	Vector compStubSeq = new Vector(objRefHolder.value.length);
	
	for (int i=0; i<objRefHolder.value.length; i++) 
	    compStubSeq.addElement((Object)objRefHolder.value[i]);
	
	return compStubSeq;
    }	
}

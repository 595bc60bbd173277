/*
 * Hands out ICCTRouteCurve stubs, checking the session's caches before the remote calls.
 * getFactoryStub fetches the factory named factoryName from the remote session once, narrows it
 * and caches it; later calls narrow the cached reference instead. getComponentStub does the same
 * per object uid, fetching through the factory only on a miss. getComponentStubs resolves a whole
 * uid array in one remote call and leaves the cache alone.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTRouteCurve;
import com.velnerix.iman.kernel.icctstubs.ICCTRouteCurveFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTRouteCurveFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTRouteCurveHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTRouteCurveHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTRouteCurveSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * IMANComponentRouteCurveTypeFactory is a cache which holds a handle
 * to the ICCTRouteCurveFactory RPC stub.
 * through this handled, it invokes remote method calls to obtain 
 * RPC stubs of type ICCTRouteCurve
 *
 * @see			IMANComponentFactory
 */

public class IMANComponentRouteCurveTypeFactory extends IMANComponentTypeFactory {

    /**
     * A miss stores the narrowed factory under factoryName. A hit narrows the stored reference
     * through the overload that takes the IMANSession.
     */
    protected ObjectReference getFactoryStub(ICCTSession session)
            throws Exception {
	ObjectReference factStub=null;
	IMANSession imanSession = getIMANSession();
        if (imanSession.getCachedFactoryStub(factoryName) == null) {
            ObjectReferenceHolder h = new ObjectReferenceHolder();
	    session.getFactory(factoryName, h);
	    factStub=ICCTRouteCurveFactoryHelper.narrow(h.value);
	    imanSession.cacheFactoryStub(factoryName, factStub);
	}else {
	    factStub=ICCTRouteCurveFactoryHelper.narrow(imanSession, imanSession.getCachedFactoryStub(factoryName));	
	}
        return factStub;
    }

    /**
     * The cache key is the plain uid string, but the server receives the uid encoded with the
     * server encoding. The fetched stub is cached under that key before it is returned.
     */
    protected ObjectReference getComponentStub( ObjectReference refStub, 
						String        objUid)
						throws Exception {
	ObjectReference compStub=null;
	IMANSession imanSession = getIMANSession();
        if (imanSession.getCachedComponentStub(objUid) == null) {

	    ICCTRouteCurveHolder h = new ICCTRouteCurveHolder();
	    byte[] bSeq = objUid.getBytes(getIMANSession().getServerEncodingName());
	    ((ICCTRouteCurveFactory)refStub).getComponent(bSeq,  h);
	    compStub=h.value;
	    imanSession.cacheComponentStub(objUid, compStub);
        } else {
	    compStub=ICCTRouteCurveHelper.narrow(imanSession, imanSession.getCachedComponentStub(objUid));	
	 }   
	return compStub;
    }

    /**
     * The uids are encoded together and sent in one getComponents call. The returned stubs are
     * copied into a Vector in the server's order, with no cache lookup or store.
     */
    protected Vector getComponentStubs(ObjectReference refStub,
    				       String[] uidSeq)
    				       throws Exception{
 
	byte[][] bSeq = SequenceHelper.toByteSequenceArray(uidSeq, getIMANSession().getServerEncodingName());

        ICCTRouteCurveSeq_tHolder objRefHolder = new ICCTRouteCurveSeq_tHolder();
	((ICCTRouteCurveFactory)refStub).getComponents(bSeq, objRefHolder);
	Vector compStubSeq = new Vector(objRefHolder.value.length);

	for (int i=0; i<objRefHolder.value.length; i++)
	    compStubSeq.addElement((Object)objRefHolder.value[i]);

	return compStubSeq;
    }

}

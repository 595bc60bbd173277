/*
 * Gives CAE item revision types their remote stubs, reusing references kept in the IMANSession.
 * getFactoryStub resolves the factory named by factoryName, first from the session's factory cache
 * and otherwise from the ICCTSession, and caches what it fetches. getComponentStub does the same
 * for each uid, fetching through that factory and using the session's component cache.
 * getComponentStubs fetches several uids in one remote call and does not use the cache. Each uid
 * is encoded with the session's server encoding before it is sent, and the factory argument must
 * be an ICCTCAEItemRevisionFactory or the cast fails.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTCAEItemRevision;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEItemRevisionFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEItemRevisionFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEItemRevisionHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEItemRevisionHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEItemRevisionSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

public class IMANComponentCAEItemRevisionTypeFactory extends IMANComponentItemRevisionTypeFactory {
public IMANComponentCAEItemRevisionTypeFactory() {

}

/**
 * <pre>   Returns the factory stub, taken from the session cache when present,
 *   otherwise fetched from the session and cached.</pre>
 */
 protected ObjectReference getFactoryStub(ICCTSession stub)
         throws java.lang.Exception {
            IMANSession iSession = getIMANSession();
            // The cache is read twice, once to test and once to fetch. A hit is narrowed with the
            // two-argument helper overload that takes the session, and a miss with the
            // one-argument overload.
            if (iSession.getCachedFactoryStub(factoryName) != null) {
                return ICCTCAEItemRevisionFactoryHelper.narrow(iSession, iSession.getCachedFactoryStub(factoryName));
            } else {
                ObjectReferenceHolder factoryStubHolder = new ObjectReferenceHolder();
                stub.getFactory(factoryName, factoryStubHolder);

            ICCTCAEItemRevisionFactory holder = ICCTCAEItemRevisionFactoryHelper.narrow(factoryStubHolder.value);
            // Caching before returning lets later calls for the same factoryName in this session
            // skip the remote getFactory call.
            iSession.cacheFactoryStub(factoryName, holder);
            return holder;
            } 

        }

/**
 * <pre>   Returns the component stub for the given uid, taken from the session
 *   cache when present, otherwise fetched from the factory and cached.</pre>
 */
 protected ObjectReference getComponentStub(ObjectReference factory,
         String uid) throws java.lang.Exception {

                 IMANSession iSession = getIMANSession();
            if (iSession.getCachedComponentStub(uid) != null) {
                return ICCTCAEItemRevisionHelper.narrow(iSession, iSession.getCachedComponentStub(uid));
            } else {
                ICCTCAEItemRevisionHolder holder = new ICCTCAEItemRevisionHolder();
            Object dummy = null;
            ((ICCTCAEItemRevisionFactory) factory).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), holder);

            ICCTCAEItemRevision iholder = holder.value;
            // The stub is keyed by the same uid string that the lookup above uses, so the next
            // request for this uid takes the cached branch.
            iSession.cacheComponentStub(uid, iholder);
                    return iholder;
            }
        }

/**
 * Returns the component stubs for the given uids.
 */
 protected java.util.Vector getComponentStubs(
         ObjectReference factory, String[] uids)
         throws java.lang.Exception {
            ICCTCAEItemRevisionSeq_tHolder stubsH = new ICCTCAEItemRevisionSeq_tHolder();

            ((ICCTCAEItemRevisionFactory) factory).getComponents(
                           SequenceHelper.toByteSequenceArray(uids,
                                 getIMANSession().getServerEncodingName()), stubsH);

            // Copies the returned array into a Vector whose capacity equals its length, keeping
            // the server's order; none of these stubs is cached.
            java.util.Vector v = new Vector(stubsH.value.length);
            for (int i=0; i<stubsH.value.length; i++)
                v.addElement(stubsH.value[i]);
            
        return v;
        }

}

/*
 * Resolves remote stubs for CAE load item revisions, caching them in the IMANSession.
 * getFactoryStub returns the factory named by factoryName from the session's factory cache; on a
 * miss it fetches it from the ICCTSession, narrows it to ICCTCAELoadItemRevisionFactory and caches
 * it. getComponentStub returns a stub for each uid from the component cache, or fetches it through
 * that factory and caches it. getComponentStubs sends all uids in one getComponents call and
 * returns the results in a Vector without caching them. Uids are always encoded with the session's
 * server encoding before being sent.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTCAELoadItemRevision;
import com.velnerix.iman.kernel.icctstubs.ICCTCAELoadItemRevisionFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTCAELoadItemRevisionFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTCAELoadItemRevisionHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTCAELoadItemRevisionHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTCAELoadItemRevisionSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

public class IMANComponentCAELoadItemRevisionTypeFactory extends IMANComponentItemRevisionTypeFactory {
public IMANComponentCAELoadItemRevisionTypeFactory() {

}

/**
 * <pre>   Returns the factory stub, taken from the session cache when present,
 *   otherwise fetched from the session and cached.</pre>
 */
 protected ObjectReference getFactoryStub(ICCTSession stub)
         throws java.lang.Exception {
            IMANSession iSession = getIMANSession();
           // On a hit the cache is read twice, once to test and once to fetch the reference that
           // the overload taking the session narrows.
           if (iSession.getCachedFactoryStub(factoryName) != null) {
                return ICCTCAELoadItemRevisionFactoryHelper.narrow(iSession, iSession.getCachedFactoryStub(factoryName));
            } else {
            ObjectReferenceHolder factoryStubHolder = new ObjectReferenceHolder();
            stub.getFactory(factoryName, factoryStubHolder);

            ICCTCAELoadItemRevisionFactory holder = ICCTCAELoadItemRevisionFactoryHelper.narrow(factoryStubHolder.value);
            // The factory is stored under factoryName, so a later call in the same session takes
            // the cached branch above.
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
                return ICCTCAELoadItemRevisionHelper.narrow(iSession, iSession.getCachedComponentStub(uid));
            } else {
            ICCTCAELoadItemRevisionHolder holder = new ICCTCAELoadItemRevisionHolder();
            Object dummy = null;
            ((ICCTCAELoadItemRevisionFactory) factory).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), holder);

            ICCTCAELoadItemRevision iholder = holder.value;
            // The stub is stored under the unencoded uid string that the cache lookup uses; the
            // value returned is the one the factory placed in the holder.
            iSession.cacheComponentStub(uid, iholder);
                    return iholder;
            }
        }

/**
 * <pre> Returns the component stubs for the given uids.</pre>
 */
 protected java.util.Vector getComponentStubs(
         ObjectReference factory, String[] uids)
         throws java.lang.Exception {
            ICCTCAELoadItemRevisionSeq_tHolder stubsH = new ICCTCAELoadItemRevisionSeq_tHolder();

            ((ICCTCAELoadItemRevisionFactory) factory).getComponents(
                           SequenceHelper.toByteSequenceArray(uids,
                                 getIMANSession().getServerEncodingName()), stubsH);

            // Capacity equals the returned length, and stubs are added in the order the server
            // returned them.
            java.util.Vector v = new Vector(stubsH.value.length);
            for (int i=0; i<stubsH.value.length; i++)
                v.addElement(stubsH.value[i]);
            
        return v;
        }

}

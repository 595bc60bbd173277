/*
 * Supplies CAE item types with their remote stubs, using the ICCTCAEItem factory and helper types.
 * A factory reference is looked up by factoryName in the IMANSession cache and fetched from the
 * ICCTSession only on a miss. Component stubs are looked up by uid and, on a miss, fetched through
 * that factory. Batch lookups go straight to the factory's getComponents. Both single lookups
 * store what they fetch, so the session's caches hold one entry for each distinct factoryName and
 * uid fetched.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTCAEItem;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEItemFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEItemFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEItemHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEItemHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEItemSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

public class IMANComponentCAEItemTypeFactory extends IMANComponentItemTypeFactory {
public IMANComponentCAEItemTypeFactory() {

}

/**
 * <pre>   Returns the factory stub, taken from the session cache when present,
 *   otherwise fetched from the session and cached.</pre>
 */
 protected ObjectReference getFactoryStub(ICCTSession stub)
         throws java.lang.Exception {
            IMANSession iSession = getIMANSession();
           // A cached entry is narrowed with the overload that takes the session. Otherwise the
           // session stub fills an ObjectReferenceHolder, whose value is narrowed and cached.
           if (iSession.getCachedFactoryStub(factoryName) != null) {
                return ICCTCAEItemFactoryHelper.narrow(iSession, iSession.getCachedFactoryStub(factoryName));
            } else {
            ObjectReferenceHolder factoryStubHolder = new ObjectReferenceHolder();
            stub.getFactory(factoryName, factoryStubHolder);

            ICCTCAEItemFactory holder = ICCTCAEItemFactoryHelper.narrow(factoryStubHolder.value);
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
                return ICCTCAEItemHelper.narrow(iSession, iSession.getCachedComponentStub(uid));
            } else {
            // On a miss the uid is encoded with the server encoding and the factory fills this
            // holder. The cast of factory throws ClassCastException if it is not an
            // ICCTCAEItemFactory.
            ICCTCAEItemHolder holder = new ICCTCAEItemHolder();
            Object dummy = null;
            ((ICCTCAEItemFactory) factory).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), holder);

            ICCTCAEItem iholder = holder.value;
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
            ICCTCAEItemSeq_tHolder stubsH = new ICCTCAEItemSeq_tHolder();

            ((ICCTCAEItemFactory) factory).getComponents(
                           SequenceHelper.toByteSequenceArray(uids,
                                 getIMANSession().getServerEncodingName()), stubsH);

            // The Vector gets one element per returned stub, in the order received; an empty
            // returned sequence gives an empty Vector.
            java.util.Vector v = new Vector(stubsH.value.length);
            for (int i=0; i<stubsH.value.length; i++)
                v.addElement(stubsH.value[i]);
            
        return v;
        }

}

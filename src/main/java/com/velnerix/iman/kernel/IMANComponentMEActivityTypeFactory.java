/*
 * Supplies activity factory and component stubs, checking the session's caches before contacting
 * the server. getFactoryStub returns the factory cached under factoryName, or fetches it through
 * the session stub, narrows it and caches it. getComponentStub does the same per UID using that
 * factory. getComponentStubs fetches a batch of stubs in one call and does not cache them.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTMEActivity;
import com.velnerix.iman.kernel.icctstubs.ICCTMEActivityFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTMEActivityFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTMEActivityHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTMEActivityHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTMEActivitySeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

public class IMANComponentMEActivityTypeFactory extends IMANComponentFolderTypeFactory {

    protected ObjectReference getFactoryStub(ICCTSession sessionStub2) throws Exception {
        IMANSession mySession = getIMANSession();
        if (mySession.getCachedFactoryStub(this.factoryName) != null) {
            // A cached factory is narrowed together with the session rather than used directly as
            // stored.
            return ICCTMEActivityFactoryHelper.narrow(mySession, mySession.getCachedFactoryStub(this.factoryName));
        } else {
            ObjectReferenceHolder returnFactory = new ObjectReferenceHolder();
            sessionStub2.getFactory(this.factoryName, returnFactory);
            // The generic reference from getFactory must be narrowed to ICCTMEActivityFactory
            // before it is cached, so later cache hits return the narrowed type.
            ICCTMEActivityFactory tempFac = ICCTMEActivityFactoryHelper.narrow(returnFactory.value);
            mySession.cacheFactoryStub(this.factoryName, tempFac);
            return tempFac;
        }
    }

    protected ObjectReference getComponentStub(ObjectReference factoryStub2, String uid) throws Exception {
        ObjectReference tempStub;
        IMANSession mySession = getIMANSession();
        if (mySession.getCachedComponentStub(uid) != null) {
            tempStub = mySession.getCachedComponentStub(uid);
            return ICCTMEActivityHelper.narrow(mySession, tempStub);
        } else {
            ICCTMEActivityHolder stubHolder = new ICCTMEActivityHolder();
            tempStub = null;
            // The UID is sent in the server encoding, but the cache key on the following lines is
            // the plain Java string.
            byte[] uidSeq = uid.getBytes(getIMANSession().getServerEncodingName());
            ((ICCTMEActivityFactory) factoryStub2).getComponent(uidSeq, stubHolder);
            ICCTMEActivity tmpStub = stubHolder.value;
            mySession.cacheComponentStub(uid, tmpStub);
            return tmpStub;
        }

    }

    /**
     * Returns the stubs in the order of the server's result sequence. Unlike getComponentStub, it
     * neither reads nor writes the session's component stub cache.
     */
    protected Vector getComponentStubs(ObjectReference factoryStub2, String[] uids) throws Exception {
        ICCTMEActivitySeq_tHolder tempHolder = new ICCTMEActivitySeq_tHolder();
        ((ICCTMEActivityFactory) factoryStub2).getComponents(
              SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName()), tempHolder);

        Vector tmpVect = new Vector(tempHolder.value.length);
        for (int i = 0; i < tempHolder.value.length; i++) {
            tmpVect.addElement(tempHolder.value[i]);
        }

        return tmpVect;
    }

}

/*
 * Supplies remote stubs for form type components: the form factory stub, a single form stub by
 * uid, and stubs for a batch of uids. The single lookups check the IMANSession caches first and
 * store what they fetch, so repeated calls skip the remote lookup. The batch lookup always calls
 * the server and does not touch the cache.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTForm;
import com.velnerix.iman.kernel.icctstubs.ICCTFormFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTFormFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTFormHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTFormHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTFormSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * Factory to create IMANComponentFormType component objects.
 */

public class IMANComponentFormTypeFactory extends IMANComponentTypeFactory {

    protected ObjectReference
        getFactoryStub(ICCTSession sessionStub)
        throws Exception {

        IMANSession session = getIMANSession();
        // On a hit the cached factory is narrowed again with the session; on a miss the session
        // stub fills a holder with the factory named factoryName.
        if (session.getCachedFactoryStub(factoryName) != null) {
            return ICCTFormFactoryHelper.narrow(
                session,
                session.getCachedFactoryStub(factoryName)
                );
        }

        ObjectReferenceHolder factoryStubHolder = new ObjectReferenceHolder();

        sessionStub.getFactory(factoryName, factoryStubHolder);

        ICCTFormFactory factoryStub = ICCTFormFactoryHelper.narrow(
            factoryStubHolder.value);

        // The narrowed form factory is cached under factoryName for reuse in this session.
        session.cacheFactoryStub(factoryName, factoryStub);

        return factoryStub;
    }

    protected ObjectReference
       getComponentStub(ObjectReference factoryStub, String uid)
           throws Exception {

        IMANSession session = getIMANSession();
        // Form stubs are cached per uid, so a hit returns without contacting the factory.
        if (session.getCachedComponentStub(uid) != null) {
            return ICCTFormHelper.narrow(
                session,
                session.getCachedComponentStub(uid)
                );
        }

        ICCTFormHolder formStubHolder = new ICCTFormHolder();
        ICCTForm formStub = null;

        // factoryStub must be a form factory, as returned by getFactoryStub.
        ICCTFormFactory iccFactoryStub = (ICCTFormFactory) factoryStub;

        iccFactoryStub.getComponent(
            uid.getBytes(getIMANSession().getServerEncodingName()),
            formStubHolder
            );

        formStub = formStubHolder.value;

        session.cacheComponentStub(uid, formStub);

        return formStub;
    }

    protected Vector
             getComponentStubs(ObjectReference factoryStub,
                                String  uids[])
             throws Exception {
         // Obtain an array of ICCTForm Stubs
         ICCTFormSeq_tHolder componentStubHolder = new  ICCTFormSeq_tHolder();
         ICCTFormFactory  iccFactoryStub = (ICCTFormFactory) factoryStub;

         // One remote call resolves every uid, all encoded in the server encoding; the returned
         // stubs are not cached.
         iccFactoryStub.getComponents(
             SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName() ),
              componentStubHolder);

         Vector componentStubVector = new Vector(componentStubHolder.value.length);
         for (int i = 0; i < componentStubHolder.value.length; i++) {
             componentStubVector.addElement(componentStubHolder.value[i]);
         }
         return componentStubVector;
     }
}

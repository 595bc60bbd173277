/*
 * Supplies remote stubs for folder type components: the folder factory stub, a single component
 * stub by uid, and stubs for a batch of uids. The single lookups check the IMANSession caches
 * first and store what they fetch, so repeated calls avoid remote lookups. The batch lookup always
 * goes to the server and caches nothing.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTFolder;
import com.velnerix.iman.kernel.icctstubs.ICCTFolderFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTFolderFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTFolderHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTFolderHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTFolderSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * Factory to create IMANComponentFolderType component objects.
 */

public class IMANComponentFolderTypeFactory extends IMANComponentTypeFactory {

    protected ObjectReference
        getFactoryStub(ICCTSession sessionStub)
        throws Exception {

        IMANSession session = getIMANSession();
        // On a cache hit the stored stub is narrowed again with the session; on a miss the session
        // stub is asked for the factory named factoryName.
        if (session.getCachedFactoryStub(factoryName) != null) {
            return ICCTFolderFactoryHelper.narrow(
                session,
                session.getCachedFactoryStub(factoryName)
                );
        }

        ObjectReferenceHolder factoryStubHolder = new ObjectReferenceHolder();

        sessionStub.getFactory(factoryName, factoryStubHolder);

        ICCTFolderFactory factoryStub = ICCTFolderFactoryHelper.narrow(
            factoryStubHolder.value);

        // The narrowed factory is cached under factoryName, so later calls in this session return
        // it without a remote lookup.
        session.cacheFactoryStub(factoryName, factoryStub);

        return factoryStub;
    }

    protected ObjectReference
       getComponentStub(ObjectReference factoryStub, String uid)
           throws Exception {

        IMANSession session = getIMANSession();
        // Component stubs are cached per uid; a hit is narrowed to a folder stub and returned
        // without contacting the factory.
        if (session.getCachedComponentStub(uid) != null) {
            return ICCTFolderHelper.narrow(
                session,
                session.getCachedComponentStub(uid)
                );
        }

        ICCTFolderHolder folderStubHolder = new ICCTFolderHolder();
        ICCTFolder folderStub = null;

        // factoryStub must be a folder factory, such as the one getFactoryStub returns.
        ICCTFolderFactory iccFactoryStub = (ICCTFolderFactory) factoryStub;

        iccFactoryStub.getComponent(
            uid.getBytes(getIMANSession().getServerEncodingName()),
            folderStubHolder
            );

        folderStub = folderStubHolder.value;

        session.cacheComponentStub(uid, folderStub);

        return folderStub;
    }

    protected Vector
             getComponentStubs(ObjectReference factoryStub,
                                String  uids[])
             throws Exception {
         // Obtain an array of ICCTFolder Stubs
         ICCTFolderSeq_tHolder componentStubHolder = new  ICCTFolderSeq_tHolder();
         ICCTFolderFactory  iccFactoryStub = (ICCTFolderFactory) factoryStub;

         // All uids are encoded and sent in one remote call.
         iccFactoryStub.getComponents(
             SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName() ),
            componentStubHolder);

         // The Vector is sized to the returned count and keeps the order the server returned.
         Vector componentStubVector = new Vector(componentStubHolder.value.length);
         for (int i = 0; i < componentStubHolder.value.length; i++) {
             componentStubVector.addElement(componentStubHolder.value[i]);
         }
         return componentStubVector;
     }
}

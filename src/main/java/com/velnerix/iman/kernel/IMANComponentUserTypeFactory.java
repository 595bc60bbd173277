/*
 * Looks up kernel stubs for user objects and keeps them in the session's caches. getFactoryStub
 * returns the factory cached under factoryName, or fetches it from the kernel session, narrows it
 * and caches it. getComponentStub does the same for one uID, sending the uID as bytes in the
 * server encoding. getComponentStubs fetches many uIDs in one call and caches none of them.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ICCTUser;
import com.velnerix.iman.kernel.icctstubs.ICCTUserFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTUserFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTUserHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTUserHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTUserSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

public class IMANComponentUserTypeFactory extends IMANComponentTypeFactory
{
    protected ObjectReference getFactoryStub(ICCTSession session)
        throws Exception
    {
        // lookup in IMANSession
        IMANSession im = getIMANSession();

        // On a cache hit, the cached stub is narrowed with the session-aware helper, so the kernel
        // is not asked again.
        if (im.getCachedFactoryStub(factoryName) != null)
            return ICCTUserFactoryHelper.narrow(im,
                im.getCachedFactoryStub(factoryName));

        // factory not found, get from Kernel
        ObjectReferenceHolder ser =
            new ObjectReferenceHolder();

        // The kernel passes its result back by filling the holder's value.
        session.getFactory(factoryName, ser);
        ICCTUserFactory aStub = ICCTUserFactoryHelper.narrow(ser.value);

        // save for later lookup
        im.cacheFactoryStub(factoryName, aStub);

        return aStub;
    }

    protected ObjectReference getComponentStub(ObjectReference factoryStub,
        String uID)
        throws Exception
    {
        // lookup in IMANSession
        IMANSession im = getIMANSession();

        // Cached per uID, so the same uID reuses the stub the first lookup returned.
        if (im.getCachedComponentStub(uID) != null)
            return ICCTUserHelper.narrow(im,
                im.getCachedComponentStub(uID));

        // component stub not found, get from Kernel
        ICCTUserHolder aHolder = new ICCTUserHolder();
        ICCTUser aStub;
        Object aStr = null;

        ((ICCTUserFactory)factoryStub).getComponent(uID.getBytes(
            getIMANSession().getServerEncodingName()), aHolder);

        // The stub comes back through the holder and is cached as it is.
        aStub = aHolder.value;

        // save for later lookup
        im.cacheComponentStub(uID, aStub);

        return aStub;
    }

    protected Vector getComponentStubs(ObjectReference fctStub,
        String[] uIDs)
        throws Exception
    {
        ICCTUserSeq_tHolder aHolder = new ICCTUserSeq_tHolder();

        ((ICCTUserFactory)fctStub).getComponents(
            SequenceHelper.toByteSequenceArray(uIDs,
            getIMANSession().getServerEncodingName()), aHolder);

        // The Vector keeps the order in which the kernel filled the holder's array.
        Vector comps = new Vector(aHolder.value.length);

        for (int i = 0; i < aHolder.value.length; i++)
        {
            comps.addElement(aHolder.value[i]);
        }

        return comps;

    }
}

/*
 * Resolves item-revision stubs from the server for the component type framework. getFactoryStub
 * obtains the revision factory, at most once per session name, and getComponentStub or
 * getComponentStubs then ask that factory for one or many revisions by uid. Single lookups go
 * through the session's component stub cache keyed by uid, so a repeated uid reaches the server
 * only on the first request. Uids always travel as bytes in the session's server encoding.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTItemRevision;
import com.velnerix.iman.kernel.icctstubs.ICCTItemRevisionFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTItemRevisionFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTItemRevisionHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTItemRevisionHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTItemRevisionSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 * A Item Revision component type factory provides access to the ICE server
 * ICCTItemRevisionFactory object.
 */
public class IMANComponentItemRevisionTypeFactory
    extends IMANComponentTypeFactory
{
    protected ObjectReference getFactoryStub(ICCTSession sessionC)
        throws Exception
    {
        IMANSession session = getIMANSession();
        // When the session already holds a factory under factoryName, it is passed through the
        // helper's narrow together with the session and returned, so no server call is made.
        if (session.getCachedFactoryStub(factoryName) != null)
        {
            return ICCTItemRevisionFactoryHelper.narrow(session,
                session.getCachedFactoryStub(factoryName));
        }
        ObjectReferenceHolder orH = new ObjectReferenceHolder();
        // The server writes the factory into the holder's value; the narrowed result is cached
        // under factoryName so later calls for this type take the branch above.
        sessionC.getFactory(factoryName, orH);
        ICCTItemRevisionFactory iFactoryC = ICCTItemRevisionFactoryHelper.
            narrow(orH.value);
        session.cacheFactoryStub(factoryName, iFactoryC);
        return (iFactoryC);
    }

    protected ObjectReference getComponentStub(ObjectReference factoryStubC,
        String uid) throws Exception
    {
        IMANSession session = getIMANSession();
        if (session.getCachedComponentStub(uid) != null)
        {
            return ICCTItemRevisionHelper.narrow(session,
                session.getCachedComponentStub(uid));
        }
        // The uid is encoded with the server encoding name, and String.getBytes with a charset
        // name can throw, which leaves through the throws Exception clause; the stub placed in the
        // holder is cached under the same uid string.
        ICCTItemRevisionHolder iRevHolderC = new ICCTItemRevisionHolder();
        ((ICCTItemRevisionFactory)factoryStubC).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), iRevHolderC);
        ICCTItemRevision iRev = iRevHolderC.value;
        session.cacheComponentStub(uid, iRev);
        return (iRev);
    }

    protected Vector getComponentStubs(ObjectReference factoryStubC,
        String[] uids) throws Exception
    {
        // Unlike the single lookup, the batch path neither reads nor fills the session cache; the
        // Vector is sized to the returned sequence and keeps the server's order.
        ICCTItemRevisionSeq_tHolder iRevSeqHolder = new
            ICCTItemRevisionSeq_tHolder();
        ((ICCTItemRevisionFactory)factoryStubC).getComponents(SequenceHelper.toByteSequenceArray(
            uids, getIMANSession().getServerEncodingName()), iRevSeqHolder);
        Vector iRevS = new Vector(iRevSeqHolder.value.length);
        for (int i = 0; i < iRevSeqHolder.value.length; i++)
        {
            iRevS.addElement(iRevSeqHolder.value[i]);
        }
        return (iRevS);
    }
}

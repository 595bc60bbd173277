package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTMEWorkareaRevision;
import com.velnerix.iman.kernel.icctstubs.ICCTMEWorkareaRevisionFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTMEWorkareaRevisionFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTMEWorkareaRevisionHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTMEWorkareaRevisionHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTMEWorkareaRevisionSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 A Java class which represents the ICCTMEWorkareaRevisionFactory object
 <p>
 ICCTMEWorkareaRevision is a IMAN Corba component for ME Workarea Revision
 <p>
 The IMAN baseclass for ICCTMEWorkareaRevision is ItemRevision
 <p>
 Responsibilities:
 <p>
 <li> Search ICCTMEWorkareaRevision objects
 <p>

 @see       IMANComponentMEWorkareaRevision
 @see       IMANComponentMEWorkareaRevisionType
 @see       IMANComponentTypeFactory
 @see       IMANComponent
 @see       IMANComponentManager
 @see       IMANComponentType
 @see       IMANSession
 @see       IMANModule
 */
public class IMANComponentMEWorkareaRevisionTypeFactory extends IMANComponentItemRevisionTypeFactory
{
	/**
     * Gets the factory stub of the object for which this factory is working.
     */
    protected ObjectReference getFactoryStub(ICCTSession sessionStub)
        throws Exception
    {
		// Factory stubs are cached per session under factoryName, so the server is asked for a
		// given factory only once.
		ObjectReference factoryStub = null;
        IMANSession session = getIMANSession();

        // Attempt to get the cached factory stub
        if (session.getCachedFactoryStub(factoryName) != null)
        {
            // A cached entry is narrowed again, with the session, to the workarea revision factory
            // type before it is returned.
            factoryStub = ICCTMEWorkareaRevisionFactoryHelper.narrow(session, session.getCachedFactoryStub(factoryName));
        }
        else
        {
            ObjectReferenceHolder holder = new ObjectReferenceHolder();
            // On a cache miss the session stub fills the holder. The narrowed stub is what gets
            // cached, so later calls skip the remote lookup. If narrowing throws, nothing is
            // cached.
            sessionStub.getFactory(factoryName, holder);
            ICCTMEWorkareaRevisionFactory factory = ICCTMEWorkareaRevisionFactoryHelper.narrow(holder.value);
            session.cacheFactoryStub(factoryName, factory);
            factoryStub = factory;
        }

        return factoryStub;
    }

    /**
     * Gets the component stub of the object for which this factory is working.
     */
    protected ObjectReference getComponentStub(ObjectReference factoryStub, String uid)
        throws Exception
    {
        // Component stubs are cached per session by uid. On a miss the uid is encoded with the
        // server encoding and fetched from the given factory.
        ObjectReference compStub = null;
        IMANSession session = getIMANSession();

        // Attempt to get the cached component stub
        if (session.getCachedComponentStub(uid) != null)
        {
            compStub = ICCTMEWorkareaRevisionHelper.narrow(session, session.getCachedComponentStub(uid));
        }
        else
        {
            ICCTMEWorkareaRevisionHolder holder = new ICCTMEWorkareaRevisionHolder();
            ((ICCTMEWorkareaRevisionFactory) factoryStub).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), holder);
            ICCTMEWorkareaRevision value = holder.value;
            session.cacheComponentStub(uid, value);
            compStub = value;
        }

        return compStub;
    }

    protected Vector getComponentStubs(ObjectReference factoryStub, String[] uids)
        throws Exception
    {
        // factoryStub must be an ICCTMEWorkareaRevisionFactory, otherwise the cast throws
        // ClassCastException.
        ICCTMEWorkareaRevisionSeq_tHolder holder = new ICCTMEWorkareaRevisionSeq_tHolder();
        ((ICCTMEWorkareaRevisionFactory) factoryStub).getComponents(SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName()), holder);
        // The result holds the returned stubs in the order the server gives, sized exactly to
        // match. Its size is not checked against uids.length, and none of these stubs are cached.
        Vector compStubs = new Vector(holder.value.length);
        for (int loop = 0; loop < holder.value.length; loop++)
        {
            compStubs.addElement(holder.value[loop]);
        }
        return compStubs;
    }
}

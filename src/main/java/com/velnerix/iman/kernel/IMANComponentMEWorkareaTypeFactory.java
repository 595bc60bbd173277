package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTMEWorkarea;
import com.velnerix.iman.kernel.icctstubs.ICCTMEWorkareaFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTMEWorkareaFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTMEWorkareaHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTMEWorkareaHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTMEWorkareaSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 A Java class which represents the ICCTMEWorkareaFactory object
 <p>
 ICCTMEWorkarea is a IMAN Corba component for ME Workarea
 <p>
 The IMAN baseclass for ICCTMEWorkarea is Item
 <p>
 Responsibilities:
 <p>
 <li> Search ICCTMEWorkarea objects
 <p>

 @see       IMANComponentMEWorkarea
 @see       IMANComponentMEWorkareaType
 @see       IMANComponentTypeFactory
 @see       IMANComponent
 @see       IMANComponentManager
 @see       IMANComponentType
 @see       IMANSession
 @see       IMANModule
 */
public class IMANComponentMEWorkareaTypeFactory extends IMANComponentItemTypeFactory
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
            // A cached entry is narrowed again, with the session, to the workarea factory type
            // before it is returned.
            factoryStub = ICCTMEWorkareaFactoryHelper.narrow(session, session.getCachedFactoryStub(factoryName));
        }
        else
        {
            ObjectReferenceHolder holder = new ObjectReferenceHolder();
            // On a cache miss the narrowed stub is what gets cached, so later calls skip the
            // remote lookup. If narrowing throws, nothing is cached.
            sessionStub.getFactory(factoryName, holder);
            ICCTMEWorkareaFactory factory = ICCTMEWorkareaFactoryHelper.narrow(holder.value);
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
            compStub = ICCTMEWorkareaHelper.narrow(session, session.getCachedComponentStub(uid));
        }
        else
        {
            ICCTMEWorkareaHolder holder = new ICCTMEWorkareaHolder();
            ((ICCTMEWorkareaFactory) factoryStub).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), holder);
            ICCTMEWorkarea value = holder.value;
            session.cacheComponentStub(uid, value);
            compStub = value;
        }

        return compStub;
    }

    protected Vector getComponentStubs(ObjectReference factoryStub, String[] uids)
        throws Exception
    {
        // factoryStub must be an ICCTMEWorkareaFactory, otherwise the cast throws
        // ClassCastException.
        ICCTMEWorkareaSeq_tHolder holder = new ICCTMEWorkareaSeq_tHolder();
        ((ICCTMEWorkareaFactory) factoryStub).getComponents(SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName()), holder);
        // The result holds the returned stubs in server order, sized exactly to match. Its size is
        // not checked against uids.length, and none of these stubs are cached.
        Vector compStubs = new Vector(holder.value.length);
        for (int loop = 0; loop < holder.value.length; loop++)
        {
            compStubs.addElement(holder.value[loop]);
        }
        return compStubs;
    }
}

package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTMappedProperty;
import com.velnerix.iman.kernel.icctstubs.ICCTMappedPropertyFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTMappedPropertyFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTMappedPropertyHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTMappedPropertyHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTMappedPropertySeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 A Java class which represents the ICCTMappedPropertyFactory object
 <p>
 ICCTMappedProperty is a IMAN Corba component for MappedProperty
 <p>
 Responsibilities:
 <p>
 <li> Search ICCTMappedProperty objects
 <p>

 @see       IMANComponentMappedProperty
 @see       IMANComponentMappedPropertyType
 @see       IMANComponentTypeFactory
 @see       IMANComponent
 @see       IMANComponentManager
 @see       IMANComponentType
 @see       IMANSession
 @see       IMANModule
 */
public class IMANComponentMappedPropertyTypeFactory extends IMANComponentTypeFactory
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
            // A cached entry is narrowed again, with the session, to the mapped property factory
            // type before it is returned.
            factoryStub = ICCTMappedPropertyFactoryHelper.narrow(session, session.getCachedFactoryStub(factoryName));
        }
        else
        {
            ObjectReferenceHolder holder = new ObjectReferenceHolder();
            // On a cache miss the narrowed stub is what gets cached, so later calls skip the
            // remote lookup. If narrowing throws, nothing is cached.
            sessionStub.getFactory(factoryName, holder);
            ICCTMappedPropertyFactory factory = ICCTMappedPropertyFactoryHelper.narrow(holder.value);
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
            compStub = ICCTMappedPropertyHelper.narrow(session, session.getCachedComponentStub(uid));
        }
        else
        {
            ICCTMappedPropertyHolder holder = new ICCTMappedPropertyHolder();
            ((ICCTMappedPropertyFactory) factoryStub).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), holder);
            ICCTMappedProperty value = holder.value;
            session.cacheComponentStub(uid, value);
            compStub = value;
        }

        return compStub;
    }

    protected Vector getComponentStubs(ObjectReference factoryStub, String[] uids)
        throws Exception
    {
        // factoryStub must be an ICCTMappedPropertyFactory, otherwise the cast throws
        // ClassCastException.
        ICCTMappedPropertySeq_tHolder holder = new ICCTMappedPropertySeq_tHolder();
        ((ICCTMappedPropertyFactory) factoryStub).getComponents(SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName()), holder);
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

package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTMEAppearanceLine;
import com.velnerix.iman.kernel.icctstubs.ICCTMEAppearanceLineFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTMEAppearanceLineFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTMEAppearanceLineHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTMEAppearanceLineHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTMEAppearanceLineSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/*-
 * This Java class is the component factory for the transient component
 * meapprl.
 */

public class IMANComponentMEAppearanceLineTypeFactory extends
        IMANComponentMECfgLineTypeFactory
{

    /**
     * Returns the appearance line factory stub, taken from the session cache
     * when present.
     */

    protected ObjectReference getFactoryStub(ICCTSession session)
            throws Exception
    {
        // The cache is keyed by factoryName, so the server is asked for a factory only on a cache
        // miss.
        IMANSession imanSession = getIMANSession();
        //Check for cached factory stub
        if (imanSession.getCachedFactoryStub(factoryName) != null)
        {
            // A cached entry is narrowed again against the session before it is returned.
            return ICCTMEAppearanceLineFactoryHelper.narrow(imanSession,
                    imanSession.getCachedFactoryStub(factoryName));
        }
        //Get the factory stub from the server
        ObjectReferenceHolder fh = new ObjectReferenceHolder();
        // The server fills the holder, and the reference is narrowed to the appearance line
        // factory type.
        session.getFactory(factoryName, fh);
        ICCTMEAppearanceLineFactory factory = ICCTMEAppearanceLineFactoryHelper
                .narrow(fh.value);
        // Caching here lets later calls for the same factoryName skip the server round trip.
        imanSession.cacheFactoryStub(factoryName, factory);
        return factory;
    }

    /**
     * Returns the appearanceLine stub for a uid, taken from the session cache
     * when present.
     */

    protected ObjectReference getComponentStub(ObjectReference factoryReference,
            String uid)
            throws Exception
    {
        IMANSession imanSession = getIMANSession();
        //Check for cached stub.
        if (imanSession.getCachedComponentStub(uid) != null)
        {
            return ICCTMEAppearanceLineHelper.narrow(imanSession,
                    imanSession.getCachedComponentStub(uid));
        }
        // Get the component stub from the server
        ICCTMEAppearanceLineHolder ch = new ICCTMEAppearanceLineHolder();
        ObjectReferenceHolder fh = null;
        // factoryReference must be an ICCTMEAppearanceLineFactory, or the cast throws
        // ClassCastException.
        ICCTMEAppearanceLineFactory factory = (ICCTMEAppearanceLineFactory) factoryReference;

        // Get the stub for the component
        factory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), ch);
        ICCTMEAppearanceLine stub = ch.value;
        // The cache is keyed by uid alone, so a later call with this uid returns this stub
        // whatever factory is passed.
        imanSession.cacheComponentStub(uid, stub);
        return stub;
    }

    /**
     * Returns the appearanceLine stubs for the given uids.
     */

    protected Vector getComponentStubs(ObjectReference pf, String[] uids)
            throws Exception
    {
        // Create a sequence holder
        ICCTMEAppearanceLineSeq_tHolder sh = new ICCTMEAppearanceLineSeq_tHolder();

        // Get the stubs for the components
        ICCTMEAppearanceLineFactory factory;
        factory = (ICCTMEAppearanceLineFactory) pf;
        // Unlike getComponentStub, this bulk lookup neither reads nor fills the session stub
        // cache. Each uid is encoded with the server encoding.
        factory.getComponents(SequenceHelper.toByteSequenceArray(uids, getIMANSession()
                .getServerEncodingName()), sh);

        // Extract the stubs from the holder
        Vector vector = new Vector(sh.value.length);

        // Stubs are copied in the order the server returns them.
        for (int i = 0; i < sh.value.length; i++)
        {
            vector.addElement(sh.value[i]);
        }
        // Return the stubs
        return vector;
    }

    // end of IMANComponentMEAppearanceLineTypeFactory.java
}

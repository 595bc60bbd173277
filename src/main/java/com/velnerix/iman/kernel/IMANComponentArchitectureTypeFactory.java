/*
 * Hands out architecture stubs using the same cache-then-fetch pattern as the architecture
 * revision factory, but narrowing to the ICCTArch interfaces. Factory stubs are cached on the
 * session by factoryName and component stubs by uid. Batch fetches go straight to the server
 * without touching the cache.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTArch;
import com.velnerix.iman.kernel.icctstubs.ICCTArchFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTArchFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTArchHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTArchHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTArchSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 *  The component type factory
 * 
 */
public class IMANComponentArchitectureTypeFactory extends IMANComponentItemTypeFactory
{

    protected ObjectReference getFactoryStub(ICCTSession sessionStub) throws Exception
    {
    	IMANSession session = getIMANSession();
        // A cache hit is narrowed with the session. A miss asks the session stub for the factory
        // by name, narrows it and caches it for later calls.
        if( session.getCachedFactoryStub(factoryName) != null )
           return ICCTArchFactoryHelper.narrow( session, session.getCachedFactoryStub(factoryName) );
        ObjectReferenceHolder hFactoryStub = new ObjectReferenceHolder();
        sessionStub.getFactory( factoryName, hFactoryStub  );
        ICCTArchFactory factoryStub = ICCTArchFactoryHelper.narrow( hFactoryStub.value );
        session.cacheFactoryStub( factoryName, factoryStub );
        return factoryStub;
    }

    protected ObjectReference getComponentStub(ObjectReference factoryStub,String uid) throws Exception
    {
    	IMANSession session = getIMANSession();
        // A miss sends the uid encoded with the server encoding and caches the returned stub under
        // that uid string.
        if( session.getCachedComponentStub(uid) != null )
           return ICCTArchHelper.narrow( session, session.getCachedComponentStub(uid) );
        ICCTArchHolder hComponentStub = new ICCTArchHolder();
        ((ICCTArchFactory)factoryStub).getComponent( uid.getBytes(getIMANSession().getServerEncodingName()), hComponentStub );

        ICCTArch componentStub = hComponentStub.value;
        session.cacheComponentStub( uid, componentStub );
        return componentStub;
    }

    protected Vector getComponentStubs(ObjectReference factoryStub,String[] uids) throws Exception
    {
        ICCTArchSeq_tHolder hComponentStubs = new ICCTArchSeq_tHolder();
        ((ICCTArchFactory)factoryStub).getComponents(
                        SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName()), hComponentStubs);

        // The batch reply is copied in server order into a Vector of the same size, and an empty
        // reply yields an empty Vector.
        Vector componentStubs = new Vector(hComponentStubs.value.length);
        for( int i = 0; i < hComponentStubs.value.length; i++ )
           componentStubs.addElement( hComponentStubs.value[i] );
        return componentStubs;
    }
}

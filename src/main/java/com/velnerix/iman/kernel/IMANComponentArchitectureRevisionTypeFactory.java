/*
 * Hands out architecture revision stubs and caches them on the IMAN session. getFactoryStub and
 * getComponentStub first consult the session cache, keyed by factoryName and by uid respectively.
 * Only on a miss do they ask the server, narrow the result to the ICCTArchRevision interfaces and
 * store it. getComponentStubs fetches a batch of uids in one server call and bypasses the cache.
 * The factory stub obtained here is the object cast to ICCTArchRevisionFactory when component
 * stubs are requested.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTArchRevision;
import com.velnerix.iman.kernel.icctstubs.ICCTArchRevisionFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTArchRevisionFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTArchRevisionHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTArchRevisionHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTArchRevisionSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 *  The component type factory
 *  for the ArchitectureRevision component.
 *
 */
public class IMANComponentArchitectureRevisionTypeFactory extends IMANComponentItemRevisionTypeFactory
{

    protected ObjectReference getFactoryStub(ICCTSession sessionStub) throws Exception
    {
    	IMANSession session = getIMANSession();
        // A cached entry is narrowed again with the session, so callers always receive the factory
        // interface. On a miss, the factory fetched by name is narrowed and cached, so later calls
        // for the same factoryName skip the server.
        if( session.getCachedFactoryStub(factoryName) != null )
           return ICCTArchRevisionFactoryHelper.narrow( session, session.getCachedFactoryStub(factoryName) );
        ObjectReferenceHolder hFactoryStub = new ObjectReferenceHolder();
        sessionStub.getFactory( factoryName, hFactoryStub  );
        ICCTArchRevisionFactory factoryStub = ICCTArchRevisionFactoryHelper.narrow( hFactoryStub.value );
        session.cacheFactoryStub( factoryName, factoryStub );
        return factoryStub;
    }

    protected ObjectReference getComponentStub(ObjectReference factoryStub,String uid) throws Exception
    {
    	IMANSession session = getIMANSession();
        // Component stubs are cached per uid string. On a miss the uid is sent encoded in the
        // server encoding, and the holder's value is cached as returned.
        if( session.getCachedComponentStub(uid) != null )
           return ICCTArchRevisionHelper.narrow( session, session.getCachedComponentStub(uid) );
        ICCTArchRevisionHolder hComponentStub = new ICCTArchRevisionHolder();
        ((ICCTArchRevisionFactory)factoryStub).getComponent( uid.getBytes(getIMANSession().getServerEncodingName()), hComponentStub );

        ICCTArchRevision componentStub = hComponentStub.value;
        session.cacheComponentStub( uid, componentStub );
        return componentStub;
    }

    protected Vector getComponentStubs(ObjectReference factoryStub,String[] uids) throws Exception
    {
        ICCTArchRevisionSeq_tHolder hComponentStubs = new ICCTArchRevisionSeq_tHolder();
        ((ICCTArchRevisionFactory)factoryStub).getComponents(
                        SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName()), hComponentStubs);

        // Stubs are copied in the order the server returned them, and an empty reply gives an
        // empty Vector; none of these are added to the session cache.
        Vector componentStubs = new Vector(hComponentStubs.value.length);
        for( int i = 0; i < hComponentStubs.value.length; i++ )
           componentStubs.addElement( hComponentStubs.value[i] );
        return componentStubs;
    }

}

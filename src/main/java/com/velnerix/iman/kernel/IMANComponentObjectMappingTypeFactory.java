/*
 * Supplies the ICCTObjectMapping factory and component stubs that the mapping type calls through,
 * caching single stubs on the IMANSession. getFactoryStub and getComponentStub each check the
 * session cache first, keyed by factoryName or by uid, and narrow a cached reference; on a miss
 * they fetch from the server, cache the result and return it. getComponentStubs fetches many stubs
 * in one server call and does not use the cache.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTObjectMapping;
import com.velnerix.iman.kernel.icctstubs.ICCTObjectMappingFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTObjectMappingFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTObjectMappingHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTObjectMappingHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTObjectMappingSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

public class IMANComponentObjectMappingTypeFactory extends IMANComponentTypeFactory
{
    
    protected ObjectReference getFactoryStub( ICCTSession session ) throws Exception
    {
        IMANSession imanSession = getIMANSession();

        // We've already got the stub. Just narrow it!
        if ( imanSession.getCachedFactoryStub( factoryName ) != null )
        {
            // A cached reference is narrowed together with the session, whereas a freshly fetched
            // one below is narrowed without it.
            return ICCTObjectMappingFactoryHelper.narrow( imanSession,
                                   imanSession.getCachedFactoryStub( factoryName ) );
        }

        ObjectReferenceHolder stubHolder = new ObjectReferenceHolder();
        session.getFactory( factoryName, stubHolder );
        ICCTObjectMappingFactory dFactory = ICCTObjectMappingFactoryHelper.narrow( stubHolder.value );

        imanSession.cacheFactoryStub( factoryName, dFactory );

        return dFactory;
    }


    protected ObjectReference getComponentStub( ObjectReference factory,
                                                String uid ) throws Exception
    {
        IMANSession imanSession = getIMANSession();

        // We've already got the stub. Just narrow it!
        if ( imanSession.getCachedComponentStub( uid ) != null )
        {
            return ICCTObjectMappingHelper.narrow( imanSession,
                                   imanSession.getCachedComponentStub( uid ) );
        }

        ICCTObjectMappingHolder rolHolder = new ICCTObjectMappingHolder();
        ICCTObjectMapping rol = null;

        ((ICCTObjectMappingFactory) factory).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), rolHolder);
        rol = rolHolder.value;

        // Caching by uid lets the next request for the same uid skip the server call.
        imanSession.cacheComponentStub( uid, rol );

        return rol;
    }


    protected Vector getComponentStubs( ObjectReference factory,
                                        String[] uids ) throws Exception
    {
        ICCTObjectMappingSeq_tHolder rols = new ICCTObjectMappingSeq_tHolder();

        ((ICCTObjectMappingFactory) factory).getComponents(SequenceHelper.toByteSequenceArray( uids, getIMANSession().getServerEncodingName()), rols);

        // Copy uid stubs vector from array of stubs
        Vector roleStubs = new Vector(rols.value.length);
        // The Vector is sized to the server's result and filled in the order the server returned
        // the stubs.
        for(int i=0; i< rols.value.length; i++)
        {
            roleStubs.addElement(rols.value[i]);
        }
        return roleStubs;
    }
}

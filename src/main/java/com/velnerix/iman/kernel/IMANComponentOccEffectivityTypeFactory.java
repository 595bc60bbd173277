/*
 * Supplies the ICCTOccEffectivity factory and component stubs that the effectivity type calls
 * through, caching single stubs on the IMANSession. getFactoryStub and getComponentStub first
 * check the session cache, keyed by factoryName or by uid, and narrow a cached reference; on a
 * miss they fetch from the server, cache the result and return it. getComponentStubs fetches many
 * stubs in one call without caching them.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTOccEffectivity;
import com.velnerix.iman.kernel.icctstubs.ICCTOccEffectivityFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTOccEffectivityFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTOccEffectivityHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTOccEffectivityHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTOccEffectivitySeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

public class IMANComponentOccEffectivityTypeFactory extends IMANComponentTypeFactory
{
    protected ObjectReference getFactoryStub( ICCTSession session ) throws Exception
    {
        IMANSession imanSession = getIMANSession();

        // We've already got the stub. Just narrow it!
        if ( imanSession.getCachedFactoryStub( factoryName ) != null )
        {
            // A cached reference is narrowed together with the session, while a freshly fetched
            // one below is narrowed without it.
            return ICCTOccEffectivityFactoryHelper.narrow( imanSession,
                                   imanSession.getCachedFactoryStub( factoryName ) );
        }

        ObjectReferenceHolder stubHolder = new ObjectReferenceHolder();
        session.getFactory( factoryName, stubHolder );
        ICCTOccEffectivityFactory dFactory = ICCTOccEffectivityFactoryHelper.narrow( stubHolder.value );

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
            return ICCTOccEffectivityHelper.narrow( imanSession,
                                   imanSession.getCachedComponentStub( uid ) );
        }

        ICCTOccEffectivityHolder rolHolder = new ICCTOccEffectivityHolder();
        ICCTOccEffectivity rol = null;

        ((ICCTOccEffectivityFactory) factory).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), rolHolder);
        rol = rolHolder.value;

        // After this, a second request for the same uid is answered from the session cache without
        // calling the factory.
        imanSession.cacheComponentStub( uid, rol );

        return rol;
    }


    protected Vector getComponentStubs( ObjectReference factory,
                                        String[] uids ) throws Exception
    {
        ICCTOccEffectivitySeq_tHolder rols = new ICCTOccEffectivitySeq_tHolder();

        ((ICCTOccEffectivityFactory) factory).getComponents(SequenceHelper.toByteSequenceArray( uids, getIMANSession().getServerEncodingName()), rols);

        // Copy uid stubs vector from array of stubs
        Vector roleStubs = new Vector(rols.value.length);
        // The Vector is sized to the server's result and keeps the order in which the server
        // returned the stubs.
        for(int i=0; i< rols.value.length; i++)
        {
            roleStubs.addElement(rols.value[i]);
        }
        return roleStubs;
    }
}

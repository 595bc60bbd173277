/*
 * Supplies server stubs for the AppInterface type. The factory stub and single component stubs are
 * looked up first in the IMANSession caches, keyed by factoryName and by uid; if missing, they are
 * fetched from the server and stored there. The batch lookup always asks the factory and caches
 * nothing. Stubs taken from the cache are narrowed with the session as context, and freshly
 * fetched ones are narrowed without it.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTAppInterface;
import com.velnerix.iman.kernel.icctstubs.ICCTAppInterfaceFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTAppInterfaceFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTAppInterfaceHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTAppInterfaceHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTAppInterfaceSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 *  This class is the client-side representation of a factory
 *  of component type of class <code><b>AppInterface</b></code>.
 *
 *  @see IMANComponentAppInterfaceType
 *  @see IMANComponentFactory
 */
public class IMANComponentAppInterfaceTypeFactory extends IMANComponentTypeFactory {

    protected ObjectReference getFactoryStub(ICCTSession sessionStub)
        throws Exception
    {                
        IMANSession fSession = getIMANSession();
        if(fSession.getCachedFactoryStub(factoryName) != null)
        {
            return ICCTAppInterfaceFactoryHelper.narrow(fSession, fSession.getCachedFactoryStub(factoryName));
        } else
        {
            ObjectReferenceHolder factory = new ObjectReferenceHolder();
            // The server returns a generic object reference, which is narrowed to the AppInterface
            // factory before it is cached, so later calls get the typed stub.
            sessionStub.getFactory(factoryName, factory);
            ICCTAppInterfaceFactory sn = ICCTAppInterfaceFactoryHelper.narrow(factory.value);
            fSession.cacheFactoryStub(factoryName, sn);
            return sn;
        }        
    }
    
    protected ObjectReference getComponentStub(ObjectReference factoryStub, String uid)
        throws Exception
    {
        IMANSession fSession = getIMANSession();
        if(fSession.getCachedComponentStub(uid) != null)
        {
            return ICCTAppInterfaceHelper.narrow(fSession, fSession.getCachedComponentStub(uid));
        }

        ICCTAppInterfaceHolder componentHolder = new ICCTAppInterfaceHolder();
        ICCTAppInterface component = null;
        ((ICCTAppInterfaceFactory)factoryStub).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), componentHolder);
        component = componentHolder.value;
        fSession.cacheComponentStub(uid, component);
        return component;
    }

    protected Vector getComponentStubs(ObjectReference factoryStub, String uids[])
        throws Exception
    {
       // The returned Vector holds the stubs in the server's order, is sized to the count the
       // server returned, and nothing is added to the session caches.
       ICCTAppInterfaceSeq_tHolder objs = new ICCTAppInterfaceSeq_tHolder();
       ((ICCTAppInterfaceFactory)factoryStub).getComponents(SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName()), objs);
       Vector comps = new Vector(objs.value.length);
       for(int i = 0; i < objs.value.length; i++)
           comps.addElement(objs.value[i]);

       return comps;
    } 
}

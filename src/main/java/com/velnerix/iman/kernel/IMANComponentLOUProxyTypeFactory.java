package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTLOUProxy;
import com.velnerix.iman.kernel.icctstubs.ICCTLOUProxyFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTLOUProxyFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTLOUProxyHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTLOUProxyHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTLOUProxySeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 *	Base implementation of class to provide IMANComponentTypeFactory services
 *  for IMANComponentLOUProxy Types.
 */
public class IMANComponentLOUProxyTypeFactory extends IMANComponentTypeFactory
{
    /**
     *	Gets the factory stub.
     *
     *	@param session is handle to the server
     *	@return a factory stub
     */
    protected ObjectReference getFactoryStub(ICCTSession session) throws Exception
    {
        IMANSession mySession = getIMANSession();
        // Factory stubs are cached per session under factoryName. A cached stub is narrowed
        // against the session, and only the first call goes to the server.
        if (mySession.getCachedFactoryStub(factoryName) != null)
        {
            return ICCTLOUProxyFactoryHelper.narrow(mySession,
                mySession.getCachedFactoryStub(factoryName));
        }

        ObjectReferenceHolder factHolder = new ObjectReferenceHolder();
        session.getFactory(factoryName, factHolder);
        ICCTLOUProxyFactory objStub = ICCTLOUProxyFactoryHelper.narrow(factHolder.value);
        // The narrowed stub is cached so that later calls reuse it.
        mySession.cacheFactoryStub(factoryName, objStub);
        return objStub;
    }

    /**
     *	Gets the component stub.
     *
     *	@param factoryStub is a handle to the server factory stub
     *  @param uid is the Component's id
     *	@return a component stub
     */
    protected ObjectReference getComponentStub(ObjectReference factoryStub,
                                               String uid) throws Exception
    {
        IMANSession mySession = getIMANSession();
        // Component stubs are cached per uid, so a second request for the same uid skips the
        // server.
        if (mySession.getCachedComponentStub(uid) != null)
        {
            return ICCTLOUProxyHelper.narrow(mySession,
                mySession.getCachedComponentStub(uid));
        }

        ICCTLOUProxyHolder objHolder = new ICCTLOUProxyHolder();
        ((ICCTLOUProxyFactory)factoryStub).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), objHolder);
        ICCTLOUProxy objStub = objHolder.value;
        mySession.cacheComponentStub(uid, objStub);
        return objStub;
    }

    /**
     *	Gets multiple component stubs given a list of uids as input.
     *
     *	@param factoryStub is a handle to the server factory stub
     *  @param uids is a list of the uids of the components to fetch
     *	@return a block of stubs.
     */
    protected Vector getComponentStubs(ObjectReference factoryStub, String[] uids) throws Exception
    {
        // This batch fetch neither reads nor fills the per-uid stub cache that getComponentStub
        // uses.
        ICCTLOUProxySeq_tHolder objHolder = new ICCTLOUProxySeq_tHolder();
        ((ICCTLOUProxyFactory)factoryStub).getComponents(SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName()), objHolder);
        // The Vector keeps the order in which the server returned the stubs.
        Vector seqStubs = new Vector(objHolder.value.length);
        for (int i = 0; i < objHolder.value.length; i++)
        {
            seqStubs.addElement(objHolder.value[i]);
        }
        return seqStubs;
    }
}

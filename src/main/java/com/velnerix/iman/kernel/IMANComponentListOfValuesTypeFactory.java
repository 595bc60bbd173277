package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTListOfValues;
import com.velnerix.iman.kernel.icctstubs.ICCTListOfValuesFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTListOfValuesFactoryHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTListOfValuesHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTListOfValuesHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTListOfValuesSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;

import java.util.Vector;

/**
 *	Base implementation of class to provide IMANComponentTypeFactory services
 *  for IMANComponentListOfValues Types.
 */
public class IMANComponentListOfValuesTypeFactory extends IMANComponentTypeFactory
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
        // against the session, so only the first call goes to the server.
        if (mySession.getCachedFactoryStub(factoryName) != null)
        {
            return ICCTListOfValuesFactoryHelper.narrow(mySession,
                mySession.getCachedFactoryStub(factoryName));
        }

        ObjectReferenceHolder factHolder = new ObjectReferenceHolder();
        session.getFactory(factoryName, factHolder);
        ICCTListOfValuesFactory objStub = ICCTListOfValuesFactoryHelper.narrow(factHolder.value);
        // The stub is cached after narrowing so that later lookups reuse it.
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
        // Component stubs are cached per uid, so only the first request for a uid reaches the
        // server.
        if (mySession.getCachedComponentStub(uid) != null)
        {
            return ICCTListOfValuesHelper.narrow(mySession,
                mySession.getCachedComponentStub(uid));
        }

        ICCTListOfValuesHolder objHolder = new ICCTListOfValuesHolder();
        ((ICCTListOfValuesFactory)factoryStub).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), objHolder);
        ICCTListOfValues objStub = objHolder.value;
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
        // The batch path neither consults nor fills the per-uid cache that getComponentStub keeps.
        ICCTListOfValuesSeq_tHolder objHolder = new ICCTListOfValuesSeq_tHolder();
        ((ICCTListOfValuesFactory)factoryStub).getComponents(SequenceHelper.toByteSequenceArray(uids, getIMANSession().getServerEncodingName()), objHolder);
        // The result preserves the server's order of stubs.
        Vector seqStubs = new Vector(objHolder.value.length);
        for (int i = 0; i < objHolder.value.length; i++)
        {
            seqStubs.addElement(objHolder.value[i]);
        }
        return seqStubs;
    }
}

package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTPartOccFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTPartOccHolder;
import com.velnerix.util.log.Debug;

/**
    The IMANComponentPartOccType class defines the interface for the
    ICCTPartOccType remote object.
*/
public class IMANComponentPartOccType extends IMANComponentType
{

	// constructor has no parms so none defined

    void reinitialize() throws IMANException
    {
        // Replaces componentTypeStub with a stub fetched again from this type's component factory.
        // Whatever the holder returns is stored, including null, and any failure is rethrown as
        // IMANException.
        if(Debug.isOn("session_suspension"))
        {
            Debug.println("Reinitializing ICCTPartOcc Stub");
        }

        try
        {
            //get a new one we'll be working with
            ICCTPartOccHolder holder = new ICCTPartOccHolder();
            IMANComponentTypeFactory factory =
                (IMANComponentTypeFactory)
                session.getComponentFactory(
                    uid);
            ICCTPartOccFactory factoryStub =
                (ICCTPartOccFactory)factory.getFactoryStub2(session.getSessionStub());

            factoryStub.getComponent(
                uid.getBytes(getIMANSession().getServerEncodingName()), holder);
            componentTypeStub = holder.value;
        }
        catch (Exception objectRefe)
        {
            throw new IMANException(objectRefe);
        }

    }

}

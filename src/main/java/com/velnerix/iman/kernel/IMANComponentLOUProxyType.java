/*
 * Rebuilds this type's componentTypeStub by looking up the factory registered for its uid, asking
 * it for the component matching the uid, and keeping the returned stub; any exception during the
 * lookup is rethrown wrapped in IMANException.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTLOUProxyFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTLOUProxyHolder;
import com.velnerix.util.log.Debug;

/**
 *	Class to represent LOU Proxy Types as opposed to instances.
 */
public class IMANComponentLOUProxyType extends IMANComponentType
{
    /**
     *	Reinitializes the componentTypeStub.
     */
    void reinitialize() throws IMANException
    {
        if (Debug.isOn("session_suspension"))
        {
            Debug.println("Reinitializing ICCTLOUProxy Stub");
        }
        try
        {
            ICCTLOUProxyHolder compHolder = new ICCTLOUProxyHolder();
            ICCTLOUProxyFactory fact = (ICCTLOUProxyFactory)
                            ((IMANComponentTypeFactory)session.getComponentFactory(uid)).getFactoryStub2(session.getSessionStub());
            // The uid is sent as bytes in the server's encoding; getComponent fills compHolder,
            // whose value becomes the new stub.
            fact.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), compHolder);
            componentTypeStub = compHolder.value;
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }
    }
}

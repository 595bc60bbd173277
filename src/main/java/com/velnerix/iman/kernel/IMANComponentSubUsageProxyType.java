/*
 * Type object for sub-usage proxies whose only behavior is reinitialize: it asks the session's
 * component factory for this type's uid to fetch a fresh remote stub, replaces componentTypeStub
 * with it, and wraps any failure in IMANException.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTSubUsageProxyFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTSubUsageProxyHolder;
import com.velnerix.util.log.Debug;

/**
 * Type class for IMANComponentSubUsageProxy.
 */
public class IMANComponentSubUsageProxyType extends IMANComponentType
{
    void reinitialize() throws IMANException
    {
        // The trace prints only when the session_suspension debug flag is on.
        if(Debug.isOn("session_suspension"))
        {
            Debug.println("Reinitializing ICCTSubUsageProxy Stub");
        }
        try
        {
            ICCTSubUsageProxyHolder holder = new ICCTSubUsageProxyHolder();
            ICCTSubUsageProxyFactory  fstub = (ICCTSubUsageProxyFactory)
                ((IMANComponentTypeFactory)session.getComponentFactory(uid)).getFactoryStub2(session.getSessionStub());
            fstub.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), holder);
            componentTypeStub = holder.value;
        }
        catch(Exception ex)
        {
            throw new IMANException(ex);
        }
    }
}

/*
 * Converts an object reference into an ICCTConfigurationContext proxy via ObjectReference._narrow;
 * the only overload here needs a session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTConfigurationContext.
 */
public final class ICCTConfigurationContextHelper
{
    public static ICCTConfigurationContext narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTConfigurationContext.class, session, obj);
    }

}

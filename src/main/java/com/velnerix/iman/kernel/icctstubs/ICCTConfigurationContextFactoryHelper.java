/*
 * Converts an object reference into an ICCTConfigurationContextFactory proxy via
 * ObjectReference._narrow, either with the caller's session or with null.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTConfigurationContextFactory.
 */
public final class ICCTConfigurationContextFactoryHelper
{
    /**
     * Sends null in place of a session.
     */
    public static ICCTConfigurationContextFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTConfigurationContextFactory.class, null, obj);
    }

    public static ICCTConfigurationContextFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTConfigurationContextFactory.class, session, obj);
    }

}

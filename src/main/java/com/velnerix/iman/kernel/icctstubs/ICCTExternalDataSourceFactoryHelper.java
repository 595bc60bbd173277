/*
 * Wraps an object reference as an ICCTExternalDataSourceFactory proxy via ObjectReference._narrow,
 * optionally bound to a client session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTExternalDataSourceFactory.
 */
public final class ICCTExternalDataSourceFactoryHelper
{
    public static ICCTExternalDataSourceFactory narrow(Object obj)
    {
        // Sessionless overload: null is passed for the session.
        return ObjectReference._narrow(ICCTExternalDataSourceFactory.class, null, obj);
    }

    public static ICCTExternalDataSourceFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTExternalDataSourceFactory.class, session, obj);
    }

}

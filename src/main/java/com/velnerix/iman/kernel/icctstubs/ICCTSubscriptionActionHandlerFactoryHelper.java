/*
 * Obtains an ICCTSubscriptionActionHandlerFactory proxy from an object reference through
 * ObjectReference._narrow with that class token. The one-argument overload passes null where the
 * other passes the caller's InterfaceClientSession.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTSubscriptionActionHandlerFactory.
 */
public final class ICCTSubscriptionActionHandlerFactoryHelper
{
    public static ICCTSubscriptionActionHandlerFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTSubscriptionActionHandlerFactory.class, null, obj);
    }

    public static ICCTSubscriptionActionHandlerFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTSubscriptionActionHandlerFactory.class, session, obj);
    }

}

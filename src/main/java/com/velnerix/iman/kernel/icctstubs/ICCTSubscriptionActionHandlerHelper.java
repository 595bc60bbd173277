/*
 * Obtains an ICCTSubscriptionActionHandler proxy through ObjectReference._narrow; only a
 * session-taking overload exists, so callers must supply an InterfaceClientSession.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTSubscriptionActionHandler.
 */
public final class ICCTSubscriptionActionHandlerHelper
{
    public static ICCTSubscriptionActionHandler narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTSubscriptionActionHandler.class, session, obj);
    }

}

/*
 * Narrows an object to an ICCTActionHandler proxy through ObjectReference._narrow, bound to the
 * caller's client session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTActionHandler.
 */
public final class ICCTActionHandlerHelper
{
    public static ICCTActionHandler narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTActionHandler.class, session, obj);
    }

}

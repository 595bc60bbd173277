/*
 * Narrows a reference to an ICCTViewType proxy through ObjectReference._narrow, always passing the
 * caller's session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTViewType.
 */
public final class ICCTViewTypeHelper
{
    public static ICCTViewType narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTViewType.class, session, obj);
    }

}

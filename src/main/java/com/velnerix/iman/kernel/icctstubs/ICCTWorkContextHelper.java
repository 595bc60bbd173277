/*
 * Narrows a reference to an ICCTWorkContext proxy through ObjectReference._narrow, always passing
 * the caller's session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTWorkContext.
 */
public final class ICCTWorkContextHelper
{
    public static ICCTWorkContext narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTWorkContext.class, session, obj);
    }

}

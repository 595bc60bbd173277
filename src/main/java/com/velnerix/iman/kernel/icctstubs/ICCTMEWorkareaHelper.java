/*
 * Casts an untyped reference to ICCTMEWorkarea via ObjectReference._narrow, always forwarding the
 * session the caller supplies.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTMEWorkarea.
 */
public final class ICCTMEWorkareaHelper
{
    public static ICCTMEWorkarea narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTMEWorkarea.class, session, obj);
    }

}

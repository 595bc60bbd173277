/*
 * Converts an object into an ICCTTool proxy through ObjectReference._narrow with a session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTTool.
 */
public final class ICCTToolHelper
{
    public static ICCTTool narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTTool.class, session, obj);
    }

}

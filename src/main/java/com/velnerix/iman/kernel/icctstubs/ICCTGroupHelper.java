/*
 * Narrows references to the ICCTGroup proxy and requires a session argument.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTGroup.
 */
public final class ICCTGroupHelper
{
    public static ICCTGroup narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTGroup.class, session, obj);
    }

}

/*
 * Narrows a reference to the ICCTGDELink proxy; only a session-taking overload is offered here.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTGDELink.
 */
public final class ICCTGDELinkHelper
{
    public static ICCTGDELink narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTGDELink.class, session, obj);
    }

}

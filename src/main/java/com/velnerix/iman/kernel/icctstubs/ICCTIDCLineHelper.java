/*
 * Narrows references to the ICCTIDCLine proxy; only the session-taking form is offered.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTIDCLine.
 */
public final class ICCTIDCLineHelper
{
    public static ICCTIDCLine narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTIDCLine.class, session, obj);
    }

}

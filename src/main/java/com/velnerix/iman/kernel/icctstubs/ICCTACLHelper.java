/*
 * Only the session-taking narrow exists here; there is no overload without a session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTACL.
 */
public final class ICCTACLHelper
{
    public static ICCTACL narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTACL.class, session, obj);
    }

}

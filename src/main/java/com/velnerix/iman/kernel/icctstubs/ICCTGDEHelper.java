/*
 * Narrows a reference to an ICCTGDE proxy via ObjectReference._narrow, passing the caller's
 * session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTGDE.
 */
public final class ICCTGDEHelper
{
    public static ICCTGDE narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTGDE.class, session, obj);
    }

}

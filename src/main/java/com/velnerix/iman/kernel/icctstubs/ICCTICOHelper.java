/*
 * Narrows references to the ICCTICO proxy; a session argument is required.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTICO.
 */
public final class ICCTICOHelper
{
    public static ICCTICO narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTICO.class, session, obj);
    }

}

/*
 * Offers only the session overload, which passes ICCTItemRevision.class and the given session to
 * _narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTItemRevision.
 */
public final class ICCTItemRevisionHelper
{
    public static ICCTItemRevision narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTItemRevision.class, session, obj);
    }

}

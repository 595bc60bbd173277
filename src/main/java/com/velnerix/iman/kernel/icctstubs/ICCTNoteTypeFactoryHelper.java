/*
 * Casts untyped references to ICCTNoteTypeFactory through ObjectReference._narrow, either with no
 * session or with the caller's session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTNoteTypeFactory.
 */
public final class ICCTNoteTypeFactoryHelper
{
    public static ICCTNoteTypeFactory narrow(Object obj)
    {
        // Hands null as the session; the next overload passes the caller's instead.
        return ObjectReference._narrow(ICCTNoteTypeFactory.class, null, obj);
    }

    public static ICCTNoteTypeFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTNoteTypeFactory.class, session, obj);
    }

}

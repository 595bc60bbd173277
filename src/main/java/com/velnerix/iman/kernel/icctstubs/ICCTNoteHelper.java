/*
 * Casts an untyped reference to ICCTNote via ObjectReference._narrow, always with the caller's
 * session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTNote.
 */
public final class ICCTNoteHelper
{
    public static ICCTNote narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTNote.class, session, obj);
    }

}

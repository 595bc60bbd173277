/*
 * Casts an untyped reference to ICCTNoteType via ObjectReference._narrow, always forwarding the
 * caller's session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTNoteType.
 */
public final class ICCTNoteTypeHelper
{
    public static ICCTNoteType narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTNoteType.class, session, obj);
    }

}

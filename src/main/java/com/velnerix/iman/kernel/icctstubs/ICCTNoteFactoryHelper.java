/*
 * Casts untyped references to ICCTNoteFactory through ObjectReference._narrow, either without a
 * session or with one the caller supplies.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTNoteFactory.
 */
public final class ICCTNoteFactoryHelper
{
    public static ICCTNoteFactory narrow(Object obj)
    {
        // The session argument is null here.
        return ObjectReference._narrow(ICCTNoteFactory.class, null, obj);
    }

    public static ICCTNoteFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTNoteFactory.class, session, obj);
    }

}

/*
 * Turns a plain object reference into an ICCTOccurrenceNotesFactory proxy via
 * ObjectReference._narrow; the one-argument form passes null as the session, the other forwards
 * the caller's.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTOccurrenceNotesFactory.
 */
public final class ICCTOccurrenceNotesFactoryHelper
{
    public static ICCTOccurrenceNotesFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTOccurrenceNotesFactory.class, null, obj);
    }

    public static ICCTOccurrenceNotesFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTOccurrenceNotesFactory.class, session, obj);
    }

}

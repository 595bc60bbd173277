/*
 * Converts a reference into an ICCTOccurrenceNotes proxy by handing the caller's session and
 * object to ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTOccurrenceNotes.
 */
public final class ICCTOccurrenceNotesHelper
{
    public static ICCTOccurrenceNotes narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTOccurrenceNotes.class, session, obj);
    }

}

package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTOccurrenceNotes; the call fills value.
 */
public final class ICCTOccurrenceNotesHolder
{
    public ICCTOccurrenceNotes value;

    public ICCTOccurrenceNotesHolder()
    {
    }
}

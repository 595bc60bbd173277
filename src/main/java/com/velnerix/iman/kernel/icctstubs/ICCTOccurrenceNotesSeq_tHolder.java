package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTOccurrenceNotes[]; the call fills value.
 */
public final class ICCTOccurrenceNotesSeq_tHolder
{
    public ICCTOccurrenceNotes[] value;

    public ICCTOccurrenceNotesSeq_tHolder()
    {
    }
}

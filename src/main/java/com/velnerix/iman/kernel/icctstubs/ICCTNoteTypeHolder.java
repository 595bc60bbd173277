package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTNoteType; the call fills value.
 */
public final class ICCTNoteTypeHolder
{
    public ICCTNoteType value;

    public ICCTNoteTypeHolder()
    {
    }
}

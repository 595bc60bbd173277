package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTNote; the call fills value.
 */
public final class ICCTNoteHolder
{
    public ICCTNote value;

    public ICCTNoteHolder()
    {
    }
}

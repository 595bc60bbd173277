package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTNoteType[]; the call fills value.
 */
public final class ICCTNoteTypeSeq_tHolder
{
    public ICCTNoteType[] value;

    public ICCTNoteTypeSeq_tHolder()
    {
    }
}

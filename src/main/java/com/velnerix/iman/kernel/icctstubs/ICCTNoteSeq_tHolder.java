package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTNote[]; the call fills value.
 */
public final class ICCTNoteSeq_tHolder
{
    public ICCTNote[] value;

    public ICCTNoteSeq_tHolder()
    {
    }
}

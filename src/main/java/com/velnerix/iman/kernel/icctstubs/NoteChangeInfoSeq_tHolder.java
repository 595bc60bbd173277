package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for NoteChangeInfo_s[]; the call fills value.
 */
public final class NoteChangeInfoSeq_tHolder
{
    public NoteChangeInfo_s[] value;

    public NoteChangeInfoSeq_tHolder()
    {
    }
}

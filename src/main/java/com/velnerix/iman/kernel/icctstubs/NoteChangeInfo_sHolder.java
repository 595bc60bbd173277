package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for NoteChangeInfo_s; the call fills value.
 */
public final class NoteChangeInfo_sHolder
{
    public NoteChangeInfo_s value;

    public NoteChangeInfo_sHolder()
    {
    }
}

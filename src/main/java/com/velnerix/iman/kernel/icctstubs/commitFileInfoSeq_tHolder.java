package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for commitFileInfo_s[]; the call fills value.
 */
public final class commitFileInfoSeq_tHolder
{
    public commitFileInfo_s[] value;

    public commitFileInfoSeq_tHolder()
    {
    }
}

package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICSChildren_s[]; the call fills value.
 */
public final class icschildrenSeqHolder
{
    public ICSChildren_s[] value;

    public icschildrenSeqHolder()
    {
    }
}

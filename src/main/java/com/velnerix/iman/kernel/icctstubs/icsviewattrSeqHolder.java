package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICSViewAttribute_s[]; the call fills value.
 */
public final class icsviewattrSeqHolder
{
    public ICSViewAttribute_s[] value;

    public icsviewattrSeqHolder()
    {
    }
}

package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICSAdminViewAttr_s[]; the call fills value.
 */
public final class icsadminviewattrSeqHolder
{
    public ICSAdminViewAttr_s[] value;

    public icsadminviewattrSeqHolder()
    {
    }
}

package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICSAdminAttr_s[]; the call fills value.
 */
public final class icsadminattrSeqHolder
{
    public ICSAdminAttr_s[] value;

    public icsadminattrSeqHolder()
    {
    }
}

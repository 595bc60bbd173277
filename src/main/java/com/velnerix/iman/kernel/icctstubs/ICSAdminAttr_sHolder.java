package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICSAdminAttr_s; the call fills value.
 */
public final class ICSAdminAttr_sHolder
{
    public ICSAdminAttr_s value;

    public ICSAdminAttr_sHolder()
    {
    }
}

package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICSAdminViewHeader_s; the call fills value.
 */
public final class ICSAdminViewHeader_sHolder
{
    public ICSAdminViewHeader_s value;

    public ICSAdminViewHeader_sHolder()
    {
    }
}

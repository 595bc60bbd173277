package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICSAdminHeader_s; the call fills value.
 */
public final class ICSAdminHeader_sHolder
{
    public ICSAdminHeader_s value;

    public ICSAdminHeader_sHolder()
    {
    }
}

package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICSViewHeader_s; the call fills value.
 */
public final class ICSViewHeader_sHolder
{
    public ICSViewHeader_s value;

    public ICSViewHeader_sHolder()
    {
    }
}

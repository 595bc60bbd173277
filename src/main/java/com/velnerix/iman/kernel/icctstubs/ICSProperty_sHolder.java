package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICSProperty_s; the call fills value.
 */
public final class ICSProperty_sHolder
{
    public ICSProperty_s value;

    public ICSProperty_sHolder()
    {
    }
}

package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICSChildren_s; the call fills value.
 */
public final class ICSChildren_sHolder
{
    public ICSChildren_s value;

    public ICSChildren_sHolder()
    {
    }
}

package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTCfgActivityLine; the call fills value.
 */
public final class ICCTCfgActivityLineHolder
{
    public ICCTCfgActivityLine value;

    public ICCTCfgActivityLineHolder()
    {
    }
}

package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTMECfgLine; the call fills value.
 */
public final class ICCTMECfgLineHolder
{
    public ICCTMECfgLine value;

    public ICCTMECfgLineHolder()
    {
    }
}

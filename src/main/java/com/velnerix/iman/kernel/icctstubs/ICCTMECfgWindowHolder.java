package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTMECfgWindow; the call fills value.
 */
public final class ICCTMECfgWindowHolder
{
    public ICCTMECfgWindow value;

    public ICCTMECfgWindowHolder()
    {
    }
}

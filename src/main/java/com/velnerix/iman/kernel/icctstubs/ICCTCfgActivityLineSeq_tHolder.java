package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTCfgActivityLine[]; the call fills value.
 */
public final class ICCTCfgActivityLineSeq_tHolder
{
    public ICCTCfgActivityLine[] value;

    public ICCTCfgActivityLineSeq_tHolder()
    {
    }
}

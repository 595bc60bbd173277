package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTMECfgLine[]; the call fills value.
 */
public final class ICCTMECfgLineSeq_tHolder
{
    public ICCTMECfgLine[] value;

    public ICCTMECfgLineSeq_tHolder()
    {
    }
}

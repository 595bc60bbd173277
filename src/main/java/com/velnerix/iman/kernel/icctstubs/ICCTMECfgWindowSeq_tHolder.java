package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTMECfgWindow[]; the call fills value.
 */
public final class ICCTMECfgWindowSeq_tHolder
{
    public ICCTMECfgWindow[] value;

    public ICCTMECfgWindowSeq_tHolder()
    {
    }
}

package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTMEActivity[]; the call fills value.
 */
public final class ICCTMEActivitySeq_tHolder
{
    public ICCTMEActivity[] value;

    public ICCTMEActivitySeq_tHolder()
    {
    }
}

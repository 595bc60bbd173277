package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTMEProcess[]; the call fills value.
 */
public final class ICCTMEProcessSeq_tHolder
{
    public ICCTMEProcess[] value;

    public ICCTMEProcessSeq_tHolder()
    {
    }
}

package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTProcess[]; the call fills value.
 */
public final class ICCTProcessSeq_tHolder
{
    public ICCTProcess[] value;

    public ICCTProcessSeq_tHolder()
    {
    }
}

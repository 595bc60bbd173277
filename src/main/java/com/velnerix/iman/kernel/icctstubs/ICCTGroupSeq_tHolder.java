package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTGroup[]; the call fills value.
 */
public final class ICCTGroupSeq_tHolder
{
    public ICCTGroup[] value;

    public ICCTGroupSeq_tHolder()
    {
    }
}

package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTIdContext[]; the call fills value.
 */
public final class ICCTIdContextSeq_tHolder
{
    public ICCTIdContext[] value;

    public ICCTIdContextSeq_tHolder()
    {
    }
}

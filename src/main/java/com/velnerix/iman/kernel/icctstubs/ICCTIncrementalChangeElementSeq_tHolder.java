package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTIncrementalChangeElement[]; the call fills value.
 */
public final class ICCTIncrementalChangeElementSeq_tHolder
{
    public ICCTIncrementalChangeElement[] value;

    public ICCTIncrementalChangeElementSeq_tHolder()
    {
    }
}

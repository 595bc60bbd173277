package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTCAEResultData[]; the call fills value.
 */
public final class ICCTCAEResultDataSeq_tHolder
{
    public ICCTCAEResultData[] value;

    public ICCTCAEResultDataSeq_tHolder()
    {
    }
}

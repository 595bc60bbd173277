package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTQuery[]; the call fills value.
 */
public final class ICCTQuerySeq_tHolder
{
    public ICCTQuery[] value;

    public ICCTQuerySeq_tHolder()
    {
    }
}

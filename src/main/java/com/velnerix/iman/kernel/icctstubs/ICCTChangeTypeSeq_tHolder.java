package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTChangeType[]; the call fills value.
 */
public final class ICCTChangeTypeSeq_tHolder
{
    public ICCTChangeType[] value;

    public ICCTChangeTypeSeq_tHolder()
    {
    }
}

package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTOccType[]; the call fills value.
 */
public final class ICCTOccTypeSeq_tHolder
{
    public ICCTOccType[] value;

    public ICCTOccTypeSeq_tHolder()
    {
    }
}

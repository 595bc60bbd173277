package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTCCObject[]; the call fills value.
 */
public final class ICCTCCObjectSeq_tHolder
{
    public ICCTCCObject[] value;

    public ICCTCCObjectSeq_tHolder()
    {
    }
}

package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTResourcePool[]; the call fills value.
 */
public final class ICCTResourcePoolSeq_tHolder
{
    public ICCTResourcePool[] value;

    public ICCTResourcePoolSeq_tHolder()
    {
    }
}

package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTAllocationMap[]; the call fills value.
 */
public final class ICCTAllocationMapSeq_tHolder
{
    public ICCTAllocationMap[] value;

    public ICCTAllocationMapSeq_tHolder()
    {
    }
}

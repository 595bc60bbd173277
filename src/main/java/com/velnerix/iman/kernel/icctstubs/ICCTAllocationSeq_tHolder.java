package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTAllocation[]; the call fills value.
 */
public final class ICCTAllocationSeq_tHolder
{
    public ICCTAllocation[] value;

    public ICCTAllocationSeq_tHolder()
    {
    }
}

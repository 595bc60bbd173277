package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTAllocation; the call fills value.
 */
public final class ICCTAllocationHolder
{
    public ICCTAllocation value;

    public ICCTAllocationHolder()
    {
    }
}

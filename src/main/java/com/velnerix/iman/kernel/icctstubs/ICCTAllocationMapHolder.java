package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTAllocationMap; the call fills value.
 */
public final class ICCTAllocationMapHolder
{
    public ICCTAllocationMap value;

    public ICCTAllocationMapHolder()
    {
    }
}

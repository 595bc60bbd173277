package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTAllocationMapRev; the call fills value.
 */
public final class ICCTAllocationMapRevHolder
{
    public ICCTAllocationMapRev value;

    public ICCTAllocationMapRevHolder()
    {
    }
}

package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTAllocationMapRev[]; the call fills value.
 */
public final class ICCTAllocationMapRevSeq_tHolder
{
    public ICCTAllocationMapRev[] value;

    public ICCTAllocationMapRevSeq_tHolder()
    {
    }
}

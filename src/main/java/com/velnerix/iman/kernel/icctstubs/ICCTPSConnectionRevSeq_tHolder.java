package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTPSConnectionRev[]; the call fills value.
 */
public final class ICCTPSConnectionRevSeq_tHolder
{
    public ICCTPSConnectionRev[] value;

    public ICCTPSConnectionRevSeq_tHolder()
    {
    }
}

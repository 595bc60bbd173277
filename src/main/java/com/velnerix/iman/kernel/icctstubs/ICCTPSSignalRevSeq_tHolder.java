package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTPSSignalRev[]; the call fills value.
 */
public final class ICCTPSSignalRevSeq_tHolder
{
    public ICCTPSSignalRev[] value;

    public ICCTPSSignalRevSeq_tHolder()
    {
    }
}

package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTPSSignal[]; the call fills value.
 */
public final class ICCTPSSignalSeq_tHolder
{
    public ICCTPSSignal[] value;

    public ICCTPSSignalSeq_tHolder()
    {
    }
}

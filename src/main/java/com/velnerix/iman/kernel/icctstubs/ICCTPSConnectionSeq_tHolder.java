package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTPSConnection[]; the call fills value.
 */
public final class ICCTPSConnectionSeq_tHolder
{
    public ICCTPSConnection[] value;

    public ICCTPSConnectionSeq_tHolder()
    {
    }
}

package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTPSConnectionRev; the call fills value.
 */
public final class ICCTPSConnectionRevHolder
{
    public ICCTPSConnectionRev value;

    public ICCTPSConnectionRevHolder()
    {
    }
}

package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTPSSignalRev; the call fills value.
 */
public final class ICCTPSSignalRevHolder
{
    public ICCTPSSignalRev value;

    public ICCTPSSignalRevHolder()
    {
    }
}

package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTPSSignal; the call fills value.
 */
public final class ICCTPSSignalHolder
{
    public ICCTPSSignal value;

    public ICCTPSSignalHolder()
    {
    }
}

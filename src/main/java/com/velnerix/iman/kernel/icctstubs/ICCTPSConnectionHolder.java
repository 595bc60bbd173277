package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTPSConnection; the call fills value.
 */
public final class ICCTPSConnectionHolder
{
    public ICCTPSConnection value;

    public ICCTPSConnectionHolder()
    {
    }
}

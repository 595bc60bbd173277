package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTMEWorkarea; the call fills value.
 */
public final class ICCTMEWorkareaHolder
{
    public ICCTMEWorkarea value;

    public ICCTMEWorkareaHolder()
    {
    }
}

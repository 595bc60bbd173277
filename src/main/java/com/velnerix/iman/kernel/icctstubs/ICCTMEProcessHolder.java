package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTMEProcess; the call fills value.
 */
public final class ICCTMEProcessHolder
{
    public ICCTMEProcess value;

    public ICCTMEProcessHolder()
    {
    }
}

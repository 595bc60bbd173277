package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTMEActivity; the call fills value.
 */
public final class ICCTMEActivityHolder
{
    public ICCTMEActivity value;

    public ICCTMEActivityHolder()
    {
    }
}

package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTMEOP; the call fills value.
 */
public final class ICCTMEOPHolder
{
    public ICCTMEOP value;

    public ICCTMEOPHolder()
    {
    }
}

package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCT; the call fills value.
 */
public final class ICCTHolder
{
    public ICCT value;

    public ICCTHolder()
    {
    }
}

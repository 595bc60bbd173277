package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTIDCWindow; the call fills value.
 */
public final class ICCTIDCWindowHolder
{
    public ICCTIDCWindow value;

    public ICCTIDCWindowHolder()
    {
    }
}

package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTIDCLine; the call fills value.
 */
public final class ICCTIDCLineHolder
{
    public ICCTIDCLine value;

    public ICCTIDCLineHolder()
    {
    }
}

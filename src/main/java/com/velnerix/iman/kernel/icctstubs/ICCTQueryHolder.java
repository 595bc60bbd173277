package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTQuery; the call fills value.
 */
public final class ICCTQueryHolder
{
    public ICCTQuery value;

    public ICCTQueryHolder()
    {
    }
}

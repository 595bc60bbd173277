package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTTask; the call fills value.
 */
public final class ICCTTaskHolder
{
    public ICCTTask value;

    public ICCTTaskHolder()
    {
    }
}

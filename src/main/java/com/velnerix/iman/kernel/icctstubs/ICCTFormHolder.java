package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTForm; the call fills value.
 */
public final class ICCTFormHolder
{
    public ICCTForm value;

    public ICCTFormHolder()
    {
    }
}

package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTUser; the call fills value.
 */
public final class ICCTUserHolder
{
    public ICCTUser value;

    public ICCTUserHolder()
    {
    }
}

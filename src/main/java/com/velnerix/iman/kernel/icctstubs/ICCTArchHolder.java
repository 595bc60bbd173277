package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTArch; the call fills value.
 */
public final class ICCTArchHolder
{
    public ICCTArch value;

    public ICCTArchHolder()
    {
    }
}

package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTAppearance; the call fills value.
 */
public final class ICCTAppearanceHolder
{
    public ICCTAppearance value;

    public ICCTAppearanceHolder()
    {
    }
}

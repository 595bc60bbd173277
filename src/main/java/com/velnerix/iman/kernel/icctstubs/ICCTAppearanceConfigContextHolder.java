package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTAppearanceConfigContext; the call fills value.
 */
public final class ICCTAppearanceConfigContextHolder
{
    public ICCTAppearanceConfigContext value;

    public ICCTAppearanceConfigContextHolder()
    {
    }
}

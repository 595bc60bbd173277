package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTAppearanceRoot; the call fills value.
 */
public final class ICCTAppearanceRootHolder
{
    public ICCTAppearanceRoot value;

    public ICCTAppearanceRootHolder()
    {
    }
}

package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTAppearanceGroup; the call fills value.
 */
public final class ICCTAppearanceGroupHolder
{
    public ICCTAppearanceGroup value;

    public ICCTAppearanceGroupHolder()
    {
    }
}

package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTAppearanceTrackedItemInfo; the call fills value.
 */
public final class ICCTAppearanceTrackedItemInfoHolder
{
    public ICCTAppearanceTrackedItemInfo value;

    public ICCTAppearanceTrackedItemInfoHolder()
    {
    }
}

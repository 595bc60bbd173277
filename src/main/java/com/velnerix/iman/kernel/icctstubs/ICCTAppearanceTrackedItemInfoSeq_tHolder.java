package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTAppearanceTrackedItemInfo[]; the call fills value.
 */
public final class ICCTAppearanceTrackedItemInfoSeq_tHolder
{
    public ICCTAppearanceTrackedItemInfo[] value;

    public ICCTAppearanceTrackedItemInfoSeq_tHolder()
    {
    }
}

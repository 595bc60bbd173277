package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTMEAppearancePathRoot; the call fills value.
 */
public final class ICCTMEAppearancePathRootHolder
{
    public ICCTMEAppearancePathRoot value;

    public ICCTMEAppearancePathRootHolder()
    {
    }
}

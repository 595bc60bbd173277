package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTMEAppearanceLine; the call fills value.
 */
public final class ICCTMEAppearanceLineHolder
{
    public ICCTMEAppearanceLine value;

    public ICCTMEAppearanceLineHolder()
    {
    }
}

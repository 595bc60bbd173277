package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTMEAppearanceGroupLine; the call fills value.
 */
public final class ICCTMEAppearanceGroupLineHolder
{
    public ICCTMEAppearanceGroupLine value;

    public ICCTMEAppearanceGroupLineHolder()
    {
    }
}

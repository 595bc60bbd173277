package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTMEAppearancePathNode; the call fills value.
 */
public final class ICCTMEAppearancePathNodeHolder
{
    public ICCTMEAppearancePathNode value;

    public ICCTMEAppearancePathNodeHolder()
    {
    }
}

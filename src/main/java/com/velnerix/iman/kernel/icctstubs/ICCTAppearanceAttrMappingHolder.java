package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTAppearanceAttrMapping; the call fills value.
 */
public final class ICCTAppearanceAttrMappingHolder
{
    public ICCTAppearanceAttrMapping value;

    public ICCTAppearanceAttrMappingHolder()
    {
    }
}

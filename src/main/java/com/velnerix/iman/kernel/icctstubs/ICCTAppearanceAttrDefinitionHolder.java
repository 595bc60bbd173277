package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTAppearanceAttrDefinition; the call fills value.
 */
public final class ICCTAppearanceAttrDefinitionHolder
{
    public ICCTAppearanceAttrDefinition value;

    public ICCTAppearanceAttrDefinitionHolder()
    {
    }
}

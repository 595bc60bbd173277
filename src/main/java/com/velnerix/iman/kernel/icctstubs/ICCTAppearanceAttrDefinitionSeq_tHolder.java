package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTAppearanceAttrDefinition[]; the call fills value.
 */
public final class ICCTAppearanceAttrDefinitionSeq_tHolder
{
    public ICCTAppearanceAttrDefinition[] value;

    public ICCTAppearanceAttrDefinitionSeq_tHolder()
    {
    }
}

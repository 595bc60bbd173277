package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTAppearanceAttrMapping[]; the call fills value.
 */
public final class ICCTAppearanceAttrMappingSeq_tHolder
{
    public ICCTAppearanceAttrMapping[] value;

    public ICCTAppearanceAttrMappingSeq_tHolder()
    {
    }
}

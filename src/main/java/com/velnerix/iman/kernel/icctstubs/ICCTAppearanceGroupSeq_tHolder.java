package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTAppearanceGroup[]; the call fills value.
 */
public final class ICCTAppearanceGroupSeq_tHolder
{
    public ICCTAppearanceGroup[] value;

    public ICCTAppearanceGroupSeq_tHolder()
    {
    }
}

package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTAppearance[]; the call fills value.
 */
public final class ICCTAppearanceSeq_tHolder
{
    public ICCTAppearance[] value;

    public ICCTAppearanceSeq_tHolder()
    {
    }
}

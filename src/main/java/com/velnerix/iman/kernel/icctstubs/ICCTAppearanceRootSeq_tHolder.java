package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTAppearanceRoot[]; the call fills value.
 */
public final class ICCTAppearanceRootSeq_tHolder
{
    public ICCTAppearanceRoot[] value;

    public ICCTAppearanceRootSeq_tHolder()
    {
    }
}

package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTAppearanceConfigContext[]; the call fills value.
 */
public final class ICCTAppearanceConfigContextSeq_tHolder
{
    public ICCTAppearanceConfigContext[] value;

    public ICCTAppearanceConfigContextSeq_tHolder()
    {
    }
}

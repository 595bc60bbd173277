package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTMEAppearanceGroupLine[]; the call fills value.
 */
public final class ICCTMEAppearanceGroupLineSeq_tHolder
{
    public ICCTMEAppearanceGroupLine[] value;

    public ICCTMEAppearanceGroupLineSeq_tHolder()
    {
    }
}

package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTMEAppearanceLine[]; the call fills value.
 */
public final class ICCTMEAppearanceLineSeq_tHolder
{
    public ICCTMEAppearanceLine[] value;

    public ICCTMEAppearanceLineSeq_tHolder()
    {
    }
}

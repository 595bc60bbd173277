package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTMEAppearancePathRoot[]; the call fills value.
 */
public final class ICCTMEAppearancePathRootSeq_tHolder
{
    public ICCTMEAppearancePathRoot[] value;

    public ICCTMEAppearancePathRootSeq_tHolder()
    {
    }
}

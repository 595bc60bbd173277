package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTMEAppearancePathNode[]; the call fills value.
 */
public final class ICCTMEAppearancePathNodeSeq_tHolder
{
    public ICCTMEAppearancePathNode[] value;

    public ICCTMEAppearancePathNodeSeq_tHolder()
    {
    }
}

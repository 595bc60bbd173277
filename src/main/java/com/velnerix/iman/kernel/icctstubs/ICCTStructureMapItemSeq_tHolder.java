package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTStructureMapItem[]; the call fills value.
 */
public final class ICCTStructureMapItemSeq_tHolder
{
    public ICCTStructureMapItem[] value;

    public ICCTStructureMapItemSeq_tHolder()
    {
    }
}

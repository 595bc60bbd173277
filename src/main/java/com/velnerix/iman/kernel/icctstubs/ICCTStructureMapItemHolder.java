package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTStructureMapItem; the call fills value.
 */
public final class ICCTStructureMapItemHolder
{
    public ICCTStructureMapItem value;

    public ICCTStructureMapItemHolder()
    {
    }
}

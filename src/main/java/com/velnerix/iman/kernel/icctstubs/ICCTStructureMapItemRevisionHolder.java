package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTStructureMapItemRevision; the call fills value.
 */
public final class ICCTStructureMapItemRevisionHolder
{
    public ICCTStructureMapItemRevision value;

    public ICCTStructureMapItemRevisionHolder()
    {
    }
}

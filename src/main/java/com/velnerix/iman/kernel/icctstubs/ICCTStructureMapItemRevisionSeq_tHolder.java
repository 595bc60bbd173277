package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTStructureMapItemRevision[]; the call fills value.
 */
public final class ICCTStructureMapItemRevisionSeq_tHolder
{
    public ICCTStructureMapItemRevision[] value;

    public ICCTStructureMapItemRevisionSeq_tHolder()
    {
    }
}

package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTCAEGeometryItemRevision[]; the call fills value.
 */
public final class ICCTCAEGeometryItemRevisionSeq_tHolder
{
    public ICCTCAEGeometryItemRevision[] value;

    public ICCTCAEGeometryItemRevisionSeq_tHolder()
    {
    }
}

package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTCAEGeometryItem[]; the call fills value.
 */
public final class ICCTCAEGeometryItemSeq_tHolder
{
    public ICCTCAEGeometryItem[] value;

    public ICCTCAEGeometryItemSeq_tHolder()
    {
    }
}

package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTCAEGeometryItem; the call fills value.
 */
public final class ICCTCAEGeometryItemHolder
{
    public ICCTCAEGeometryItem value;

    public ICCTCAEGeometryItemHolder()
    {
    }
}

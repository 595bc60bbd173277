package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTCAEGeometryItemRevision; the call fills value.
 */
public final class ICCTCAEGeometryItemRevisionHolder
{
    public ICCTCAEGeometryItemRevision value;

    public ICCTCAEGeometryItemRevisionHolder()
    {
    }
}

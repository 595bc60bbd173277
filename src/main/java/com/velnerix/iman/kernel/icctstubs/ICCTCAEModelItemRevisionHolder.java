package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTCAEModelItemRevision; the call fills value.
 */
public final class ICCTCAEModelItemRevisionHolder
{
    public ICCTCAEModelItemRevision value;

    public ICCTCAEModelItemRevisionHolder()
    {
    }
}

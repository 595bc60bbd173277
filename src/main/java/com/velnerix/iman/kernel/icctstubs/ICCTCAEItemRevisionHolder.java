package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTCAEItemRevision; the call fills value.
 */
public final class ICCTCAEItemRevisionHolder
{
    public ICCTCAEItemRevision value;

    public ICCTCAEItemRevisionHolder()
    {
    }
}

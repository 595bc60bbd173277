package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTCAEConnItemRevision; the call fills value.
 */
public final class ICCTCAEConnItemRevisionHolder
{
    public ICCTCAEConnItemRevision value;

    public ICCTCAEConnItemRevisionHolder()
    {
    }
}

package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTCAELoadItemRevision; the call fills value.
 */
public final class ICCTCAELoadItemRevisionHolder
{
    public ICCTCAELoadItemRevision value;

    public ICCTCAELoadItemRevisionHolder()
    {
    }
}

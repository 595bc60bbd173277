package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTCAEResultItemRevision; the call fills value.
 */
public final class ICCTCAEResultItemRevisionHolder
{
    public ICCTCAEResultItemRevision value;

    public ICCTCAEResultItemRevisionHolder()
    {
    }
}

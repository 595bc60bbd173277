package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTCAEBCItemRevision; the call fills value.
 */
public final class ICCTCAEBCItemRevisionHolder
{
    public ICCTCAEBCItemRevision value;

    public ICCTCAEBCItemRevisionHolder()
    {
    }
}

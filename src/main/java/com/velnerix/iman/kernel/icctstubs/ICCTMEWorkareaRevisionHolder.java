package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTMEWorkareaRevision; the call fills value.
 */
public final class ICCTMEWorkareaRevisionHolder
{
    public ICCTMEWorkareaRevision value;

    public ICCTMEWorkareaRevisionHolder()
    {
    }
}

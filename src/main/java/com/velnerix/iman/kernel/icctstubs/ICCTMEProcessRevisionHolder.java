package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTMEProcessRevision; the call fills value.
 */
public final class ICCTMEProcessRevisionHolder
{
    public ICCTMEProcessRevision value;

    public ICCTMEProcessRevisionHolder()
    {
    }
}

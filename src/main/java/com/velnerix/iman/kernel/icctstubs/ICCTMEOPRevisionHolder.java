package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTMEOPRevision; the call fills value.
 */
public final class ICCTMEOPRevisionHolder
{
    public ICCTMEOPRevision value;

    public ICCTMEOPRevisionHolder()
    {
    }
}

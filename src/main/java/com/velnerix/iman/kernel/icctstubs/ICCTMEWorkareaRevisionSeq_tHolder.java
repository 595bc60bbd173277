package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTMEWorkareaRevision[]; the call fills value.
 */
public final class ICCTMEWorkareaRevisionSeq_tHolder
{
    public ICCTMEWorkareaRevision[] value;

    public ICCTMEWorkareaRevisionSeq_tHolder()
    {
    }
}

package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTMEProcessRevision[]; the call fills value.
 */
public final class ICCTMEProcessRevisionSeq_tHolder
{
    public ICCTMEProcessRevision[] value;

    public ICCTMEProcessRevisionSeq_tHolder()
    {
    }
}

package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTMEOPRevision[]; the call fills value.
 */
public final class ICCTMEOPRevisionSeq_tHolder
{
    public ICCTMEOPRevision[] value;

    public ICCTMEOPRevisionSeq_tHolder()
    {
    }
}

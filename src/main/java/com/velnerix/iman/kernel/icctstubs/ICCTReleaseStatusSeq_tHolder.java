package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTReleaseStatus[]; the call fills value.
 */
public final class ICCTReleaseStatusSeq_tHolder
{
    public ICCTReleaseStatus[] value;

    public ICCTReleaseStatusSeq_tHolder()
    {
    }
}

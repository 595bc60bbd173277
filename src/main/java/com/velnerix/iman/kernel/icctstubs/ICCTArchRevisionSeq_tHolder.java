package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTArchRevision[]; the call fills value.
 */
public final class ICCTArchRevisionSeq_tHolder
{
    public ICCTArchRevision[] value;

    public ICCTArchRevisionSeq_tHolder()
    {
    }
}

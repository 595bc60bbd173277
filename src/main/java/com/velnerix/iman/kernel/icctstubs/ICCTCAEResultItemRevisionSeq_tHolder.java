package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTCAEResultItemRevision[]; the call fills value.
 */
public final class ICCTCAEResultItemRevisionSeq_tHolder
{
    public ICCTCAEResultItemRevision[] value;

    public ICCTCAEResultItemRevisionSeq_tHolder()
    {
    }
}

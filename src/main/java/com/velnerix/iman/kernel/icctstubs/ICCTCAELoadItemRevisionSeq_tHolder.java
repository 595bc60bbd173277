package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTCAELoadItemRevision[]; the call fills value.
 */
public final class ICCTCAELoadItemRevisionSeq_tHolder
{
    public ICCTCAELoadItemRevision[] value;

    public ICCTCAELoadItemRevisionSeq_tHolder()
    {
    }
}

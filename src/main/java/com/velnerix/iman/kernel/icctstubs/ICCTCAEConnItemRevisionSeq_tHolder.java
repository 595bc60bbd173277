package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTCAEConnItemRevision[]; the call fills value.
 */
public final class ICCTCAEConnItemRevisionSeq_tHolder
{
    public ICCTCAEConnItemRevision[] value;

    public ICCTCAEConnItemRevisionSeq_tHolder()
    {
    }
}

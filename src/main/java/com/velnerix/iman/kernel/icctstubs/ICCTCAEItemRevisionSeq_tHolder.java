package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTCAEItemRevision[]; the call fills value.
 */
public final class ICCTCAEItemRevisionSeq_tHolder
{
    public ICCTCAEItemRevision[] value;

    public ICCTCAEItemRevisionSeq_tHolder()
    {
    }
}

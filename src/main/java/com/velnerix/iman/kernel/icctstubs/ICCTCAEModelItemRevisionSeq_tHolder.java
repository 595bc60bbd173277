package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTCAEModelItemRevision[]; the call fills value.
 */
public final class ICCTCAEModelItemRevisionSeq_tHolder
{
    public ICCTCAEModelItemRevision[] value;

    public ICCTCAEModelItemRevisionSeq_tHolder()
    {
    }
}

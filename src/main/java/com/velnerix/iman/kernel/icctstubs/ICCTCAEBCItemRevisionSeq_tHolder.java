package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTCAEBCItemRevision[]; the call fills value.
 */
public final class ICCTCAEBCItemRevisionSeq_tHolder
{
    public ICCTCAEBCItemRevision[] value;

    public ICCTCAEBCItemRevisionSeq_tHolder()
    {
    }
}

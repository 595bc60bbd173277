package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTItemRevision[]; the call fills value.
 */
public final class ICCTItemRevisionSeq_tHolder
{
    public ICCTItemRevision[] value;

    public ICCTItemRevisionSeq_tHolder()
    {
    }
}

package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTBomViewRevision[]; the call fills value.
 */
public final class ICCTBomViewRevisionSeq_tHolder
{
    public ICCTBomViewRevision[] value;

    public ICCTBomViewRevisionSeq_tHolder()
    {
    }
}

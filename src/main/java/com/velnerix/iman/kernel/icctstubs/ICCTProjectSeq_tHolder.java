package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTProject[]; the call fills value.
 */
public final class ICCTProjectSeq_tHolder
{
    public ICCTProject[] value;

    public ICCTProjectSeq_tHolder()
    {
    }
}

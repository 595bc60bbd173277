package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTStatusType[]; the call fills value.
 */
public final class ICCTStatusTypeSeq_tHolder
{
    public ICCTStatusType[] value;

    public ICCTStatusTypeSeq_tHolder()
    {
    }
}

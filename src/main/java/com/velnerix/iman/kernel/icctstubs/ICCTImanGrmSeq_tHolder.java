package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTImanGrm[]; the call fills value.
 */
public final class ICCTImanGrmSeq_tHolder
{
    public ICCTImanGrm[] value;

    public ICCTImanGrmSeq_tHolder()
    {
    }
}

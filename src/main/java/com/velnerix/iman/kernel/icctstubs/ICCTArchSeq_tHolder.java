package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTArch[]; the call fills value.
 */
public final class ICCTArchSeq_tHolder
{
    public ICCTArch[] value;

    public ICCTArchSeq_tHolder()
    {
    }
}

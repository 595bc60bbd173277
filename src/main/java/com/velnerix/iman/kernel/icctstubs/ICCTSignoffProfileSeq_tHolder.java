package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTSignoffProfile[]; the call fills value.
 */
public final class ICCTSignoffProfileSeq_tHolder
{
    public ICCTSignoffProfile[] value;

    public ICCTSignoffProfileSeq_tHolder()
    {
    }
}

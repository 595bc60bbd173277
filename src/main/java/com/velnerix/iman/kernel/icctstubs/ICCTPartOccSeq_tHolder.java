package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTPartOcc[]; the call fills value.
 */
public final class ICCTPartOccSeq_tHolder
{
    public ICCTPartOcc[] value;

    public ICCTPartOccSeq_tHolder()
    {
    }
}

package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTImanFile[]; the call fills value.
 */
public final class ICCTImanFileSeq_tHolder
{
    public ICCTImanFile[] value;

    public ICCTImanFileSeq_tHolder()
    {
    }
}

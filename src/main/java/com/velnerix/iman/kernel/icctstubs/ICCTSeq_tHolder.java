package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCT[]; the call fills value.
 */
public final class ICCTSeq_tHolder
{
    public ICCT[] value;

    public ICCTSeq_tHolder()
    {
    }
}

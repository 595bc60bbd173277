package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTSignoff[]; the call fills value.
 */
public final class ICCTSignoffSeq_tHolder
{
    public ICCTSignoff[] value;

    public ICCTSignoffSeq_tHolder()
    {
    }
}

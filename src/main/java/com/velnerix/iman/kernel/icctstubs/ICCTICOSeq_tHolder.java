package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTICO[]; the call fills value.
 */
public final class ICCTICOSeq_tHolder
{
    public ICCTICO[] value;

    public ICCTICOSeq_tHolder()
    {
    }
}

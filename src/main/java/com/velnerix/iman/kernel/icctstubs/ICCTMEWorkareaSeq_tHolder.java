package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTMEWorkarea[]; the call fills value.
 */
public final class ICCTMEWorkareaSeq_tHolder
{
    public ICCTMEWorkarea[] value;

    public ICCTMEWorkareaSeq_tHolder()
    {
    }
}

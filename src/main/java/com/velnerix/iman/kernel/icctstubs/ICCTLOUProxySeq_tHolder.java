package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTLOUProxy[]; the call fills value.
 */
public final class ICCTLOUProxySeq_tHolder
{
    public ICCTLOUProxy[] value;

    public ICCTLOUProxySeq_tHolder()
    {
    }
}

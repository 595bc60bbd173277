package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTLOAProxy[]; the call fills value.
 */
public final class ICCTLOAProxySeq_tHolder
{
    public ICCTLOAProxy[] value;

    public ICCTLOAProxySeq_tHolder()
    {
    }
}

package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTPartProxy[]; the call fills value.
 */
public final class ICCTPartProxySeq_tHolder
{
    public ICCTPartProxy[] value;

    public ICCTPartProxySeq_tHolder()
    {
    }
}

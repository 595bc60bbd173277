package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTSubUsageProxy[]; the call fills value.
 */
public final class ICCTSubUsageProxySeq_tHolder
{
    public ICCTSubUsageProxy[] value;

    public ICCTSubUsageProxySeq_tHolder()
    {
    }
}

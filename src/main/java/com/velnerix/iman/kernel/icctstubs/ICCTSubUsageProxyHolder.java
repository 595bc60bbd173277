package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTSubUsageProxy; the call fills value.
 */
public final class ICCTSubUsageProxyHolder
{
    public ICCTSubUsageProxy value;

    public ICCTSubUsageProxyHolder()
    {
    }
}

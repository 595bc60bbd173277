package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTPartProxy; the call fills value.
 */
public final class ICCTPartProxyHolder
{
    public ICCTPartProxy value;

    public ICCTPartProxyHolder()
    {
    }
}

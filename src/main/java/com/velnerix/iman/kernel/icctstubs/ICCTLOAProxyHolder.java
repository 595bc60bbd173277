package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTLOAProxy; the call fills value.
 */
public final class ICCTLOAProxyHolder
{
    public ICCTLOAProxy value;

    public ICCTLOAProxyHolder()
    {
    }
}

package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTLOUProxy; the call fills value.
 */
public final class ICCTLOUProxyHolder
{
    public ICCTLOUProxy value;

    public ICCTLOUProxyHolder()
    {
    }
}

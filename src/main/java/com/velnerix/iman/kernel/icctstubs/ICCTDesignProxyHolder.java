package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTDesignProxy; the call fills value.
 */
public final class ICCTDesignProxyHolder
{
    public ICCTDesignProxy value;

    public ICCTDesignProxyHolder()
    {
    }
}

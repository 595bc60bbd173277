package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTPositionDesignatorProxy; the call fills value.
 */
public final class ICCTPositionDesignatorProxyHolder
{
    public ICCTPositionDesignatorProxy value;

    public ICCTPositionDesignatorProxyHolder()
    {
    }
}

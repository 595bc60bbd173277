package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTPositionDesignatorProxy[]; the call fills value.
 */
public final class ICCTPositionDesignatorProxySeq_tHolder
{
    public ICCTPositionDesignatorProxy[] value;

    public ICCTPositionDesignatorProxySeq_tHolder()
    {
    }
}

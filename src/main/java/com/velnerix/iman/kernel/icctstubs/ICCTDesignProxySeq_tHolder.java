package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTDesignProxy[]; the call fills value.
 */
public final class ICCTDesignProxySeq_tHolder
{
    public ICCTDesignProxy[] value;

    public ICCTDesignProxySeq_tHolder()
    {
    }
}

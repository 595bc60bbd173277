package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICSAttr_s; the call fills value.
 */
public final class ICSAttr_sHolder
{
    public ICSAttr_s value;

    public ICSAttr_sHolder()
    {
    }
}

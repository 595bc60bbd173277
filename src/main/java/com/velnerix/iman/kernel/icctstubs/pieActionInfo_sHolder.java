package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for pieActionInfo_s; the call fills value.
 */
public final class pieActionInfo_sHolder
{
    public pieActionInfo_s value;

    public pieActionInfo_sHolder()
    {
    }
}

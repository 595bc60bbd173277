package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for pieActionInfo_s[]; the call fills value.
 */
public final class pieActionInfoSeq_tHolder
{
    public pieActionInfo_s[] value;

    public pieActionInfoSeq_tHolder()
    {
    }
}

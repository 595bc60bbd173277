package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for aclInfo_s[]; the call fills value.
 */
public final class aclInfoSeq_tHolder
{
    public aclInfo_s[] value;

    public aclInfoSeq_tHolder()
    {
    }
}

package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for lovDataInfo_s[]; the call fills value.
 */
public final class lovDataInfoSeq_tHolder
{
    public lovDataInfo_s[] value;

    public lovDataInfoSeq_tHolder()
    {
    }
}

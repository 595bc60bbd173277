package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for availableRelInfo_s[]; the call fills value.
 */
public final class availableRelInfoSeq_tHolder
{
    public availableRelInfo_s[] value;

    public availableRelInfoSeq_tHolder()
    {
    }
}

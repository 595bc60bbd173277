package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for DeepCopyInfo_s[]; the call fills value.
 */
public final class DeepCopyInfoSeq_tHolder
{
    public DeepCopyInfo_s[] value;

    public DeepCopyInfoSeq_tHolder()
    {
    }
}

package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for VariantChangeInfo_s[]; the call fills value.
 */
public final class VariantChangeInfoSeq_tHolder
{
    public VariantChangeInfo_s[] value;

    public VariantChangeInfoSeq_tHolder()
    {
    }
}

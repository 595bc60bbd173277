package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for VariantChangeInfo_s; the call fills value.
 */
public final class VariantChangeInfo_sHolder
{
    public VariantChangeInfo_s value;

    public VariantChangeInfo_sHolder()
    {
    }
}

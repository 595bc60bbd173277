package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for pieTransferModeInfo_s[]; the call fills value.
 */
public final class pieTransferModeInfoSeq_tHolder
{
    public pieTransferModeInfo_s[] value;

    public pieTransferModeInfoSeq_tHolder()
    {
    }
}

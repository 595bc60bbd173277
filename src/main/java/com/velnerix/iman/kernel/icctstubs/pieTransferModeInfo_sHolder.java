package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for pieTransferModeInfo_s; the call fills value.
 */
public final class pieTransferModeInfo_sHolder
{
    public pieTransferModeInfo_s value;

    public pieTransferModeInfo_sHolder()
    {
    }
}

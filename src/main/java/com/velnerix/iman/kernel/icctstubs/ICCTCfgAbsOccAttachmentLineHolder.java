package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTCfgAbsOccAttachmentLine; the call fills value.
 */
public final class ICCTCfgAbsOccAttachmentLineHolder
{
    public ICCTCfgAbsOccAttachmentLine value;

    public ICCTCfgAbsOccAttachmentLineHolder()
    {
    }
}

package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTCfgAttachmentLine; the call fills value.
 */
public final class ICCTCfgAttachmentLineHolder
{
    public ICCTCfgAttachmentLine value;

    public ICCTCfgAttachmentLineHolder()
    {
    }
}

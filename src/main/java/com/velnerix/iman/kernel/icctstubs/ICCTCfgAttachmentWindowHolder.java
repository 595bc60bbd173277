package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTCfgAttachmentWindow; the call fills value.
 */
public final class ICCTCfgAttachmentWindowHolder
{
    public ICCTCfgAttachmentWindow value;

    public ICCTCfgAttachmentWindowHolder()
    {
    }
}

package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTCfgBlAttachmentLine; the call fills value.
 */
public final class ICCTCfgBlAttachmentLineHolder
{
    public ICCTCfgBlAttachmentLine value;

    public ICCTCfgBlAttachmentLineHolder()
    {
    }
}

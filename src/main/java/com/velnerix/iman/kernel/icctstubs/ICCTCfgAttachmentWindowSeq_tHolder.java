package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTCfgAttachmentWindow[]; the call fills value.
 */
public final class ICCTCfgAttachmentWindowSeq_tHolder
{
    public ICCTCfgAttachmentWindow[] value;

    public ICCTCfgAttachmentWindowSeq_tHolder()
    {
    }
}

package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTCfgAttachmentLine[]; the call fills value.
 */
public final class ICCTCfgAttachmentLineSeq_tHolder
{
    public ICCTCfgAttachmentLine[] value;

    public ICCTCfgAttachmentLineSeq_tHolder()
    {
    }
}

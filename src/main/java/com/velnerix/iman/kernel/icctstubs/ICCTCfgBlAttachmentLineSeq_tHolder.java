package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTCfgBlAttachmentLine[]; the call fills value.
 */
public final class ICCTCfgBlAttachmentLineSeq_tHolder
{
    public ICCTCfgBlAttachmentLine[] value;

    public ICCTCfgBlAttachmentLineSeq_tHolder()
    {
    }
}

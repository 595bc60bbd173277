package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTCfgAbsOccAttachmentLine[]; the call fills value.
 */
public final class ICCTCfgAbsOccAttachmentLineSeq_tHolder
{
    public ICCTCfgAbsOccAttachmentLine[] value;

    public ICCTCfgAbsOccAttachmentLineSeq_tHolder()
    {
    }
}

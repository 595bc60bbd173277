package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTAuditReport[]; the call fills value.
 */
public final class ICCTAuditReportSeq_tHolder
{
    public ICCTAuditReport[] value;

    public ICCTAuditReportSeq_tHolder()
    {
    }
}

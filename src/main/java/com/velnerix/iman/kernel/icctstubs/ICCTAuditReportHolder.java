package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTAuditReport; the call fills value.
 */
public final class ICCTAuditReportHolder
{
    public ICCTAuditReport value;

    public ICCTAuditReportHolder()
    {
    }
}

package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for EPReport_s[]; the call fills value.
 */
public final class EPReportSeq_tHolder
{
    public EPReport_s[] value;

    public EPReportSeq_tHolder()
    {
    }
}

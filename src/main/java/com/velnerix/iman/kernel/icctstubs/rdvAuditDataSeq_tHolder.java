package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for rdvAuditData_s[]; the call fills value.
 */
public final class rdvAuditDataSeq_tHolder
{
    public rdvAuditData_s[] value;

    public rdvAuditDataSeq_tHolder()
    {
    }
}

package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for transientTicketInfo_s[]; the call fills value.
 */
public final class transientTicketInfoSeq_tHolder
{
    public transientTicketInfo_s[] value;

    public transientTicketInfoSeq_tHolder()
    {
    }
}

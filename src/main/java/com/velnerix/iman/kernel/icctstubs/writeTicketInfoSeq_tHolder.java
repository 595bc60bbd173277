package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for writeTicketInfo_s[]; the call fills value.
 */
public final class writeTicketInfoSeq_tHolder
{
    public writeTicketInfo_s[] value;

    public writeTicketInfoSeq_tHolder()
    {
    }
}

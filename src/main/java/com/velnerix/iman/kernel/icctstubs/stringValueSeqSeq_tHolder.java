package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for stringValue_u[][]; the call fills value.
 */
public final class stringValueSeqSeq_tHolder
{
    public stringValue_u[][] value;

    public stringValueSeqSeq_tHolder()
    {
    }
}

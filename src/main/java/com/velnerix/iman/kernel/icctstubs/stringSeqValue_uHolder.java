package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for stringSeqValue_u; the call fills value.
 */
public final class stringSeqValue_uHolder
{
    public stringSeqValue_u value;

    public stringSeqValue_uHolder()
    {
    }
}

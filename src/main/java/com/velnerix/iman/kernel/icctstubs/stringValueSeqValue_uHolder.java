package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for stringValueSeqValue_u; the call fills value.
 */
public final class stringValueSeqValue_uHolder
{
    public stringValueSeqValue_u value;

    public stringValueSeqValue_uHolder()
    {
    }
}

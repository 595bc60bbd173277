package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for errorInfoSeqValue_u; the call fills value.
 */
public final class errorInfoSeqValue_uHolder
{
    public errorInfoSeqValue_u value;

    public errorInfoSeqValue_uHolder()
    {
    }
}

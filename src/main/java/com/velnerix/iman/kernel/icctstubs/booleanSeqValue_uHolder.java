package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for booleanSeqValue_u; the call fills value.
 */
public final class booleanSeqValue_uHolder
{
    public booleanSeqValue_u value;

    public booleanSeqValue_uHolder()
    {
    }
}

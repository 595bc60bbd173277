package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for longSeqValue_u; the call fills value.
 */
public final class longSeqValue_uHolder
{
    public longSeqValue_u value;

    public longSeqValue_uHolder()
    {
    }
}

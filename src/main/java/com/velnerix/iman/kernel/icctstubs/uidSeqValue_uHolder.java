package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for uidSeqValue_u; the call fills value.
 */
public final class uidSeqValue_uHolder
{
    public uidSeqValue_u value;

    public uidSeqValue_uHolder()
    {
    }
}

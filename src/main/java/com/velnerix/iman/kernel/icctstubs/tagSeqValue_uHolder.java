package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for tagSeqValue_u; the call fills value.
 */
public final class tagSeqValue_uHolder
{
    public tagSeqValue_u value;

    public tagSeqValue_uHolder()
    {
    }
}

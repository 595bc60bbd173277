package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for preferenceObjectSeqValue_u; the call fills value.
 */
public final class preferenceObjectSeqValue_uHolder
{
    public preferenceObjectSeqValue_u value;

    public preferenceObjectSeqValue_uHolder()
    {
    }
}

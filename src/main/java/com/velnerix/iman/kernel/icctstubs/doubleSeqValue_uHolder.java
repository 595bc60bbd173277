package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for doubleSeqValue_u; the call fills value.
 */
public final class doubleSeqValue_uHolder
{
    public doubleSeqValue_u value;

    public doubleSeqValue_uHolder()
    {
    }

    public doubleSeqValue_uHolder(doubleSeqValue_u initialValue)
    {
        value = initialValue;
    }
}

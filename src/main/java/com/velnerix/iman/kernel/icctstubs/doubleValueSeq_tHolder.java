package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for doubleValue_u[]; the call fills value.
 */
public final class doubleValueSeq_tHolder
{
    public doubleValue_u[] value;

    public doubleValueSeq_tHolder()
    {
    }

    public doubleValueSeq_tHolder(doubleValue_u[] initialValue)
    {
        value = initialValue;
    }
}

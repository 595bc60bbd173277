package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for floatValue_u[]; the call fills value.
 */
public final class floatValueSeq_tHolder
{
    public floatValue_u[] value;

    public floatValueSeq_tHolder()
    {
    }

    public floatValueSeq_tHolder(floatValue_u[] initialValue)
    {
        value = initialValue;
    }
}

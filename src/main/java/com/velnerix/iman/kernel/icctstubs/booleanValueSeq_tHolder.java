package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for booleanValue_u[]; the call fills value.
 */
public final class booleanValueSeq_tHolder
{
    public booleanValue_u[] value;

    public booleanValueSeq_tHolder()
    {
    }

    public booleanValueSeq_tHolder(booleanValue_u[] initialValue)
    {
        value = initialValue;
    }
}

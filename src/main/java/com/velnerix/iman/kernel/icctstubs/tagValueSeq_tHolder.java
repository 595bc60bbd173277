package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for tagValue_u[]; the call fills value.
 */
public final class tagValueSeq_tHolder
{
    public tagValue_u[] value;

    public tagValueSeq_tHolder()
    {
    }

    public tagValueSeq_tHolder(tagValue_u[] initialValue)
    {
        value = initialValue;
    }
}

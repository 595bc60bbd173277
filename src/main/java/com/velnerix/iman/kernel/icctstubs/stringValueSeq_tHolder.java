package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for stringValue_u[]; the call fills value.
 */
public final class stringValueSeq_tHolder
{
    public stringValue_u[] value;

    public stringValueSeq_tHolder()
    {
    }

    public stringValueSeq_tHolder(stringValue_u[] initialValue)
    {
        value = initialValue;
    }
}

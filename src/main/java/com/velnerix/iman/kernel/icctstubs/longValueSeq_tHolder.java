package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for longValue_u[]; the call fills value.
 */
public final class longValueSeq_tHolder
{
    public longValue_u[] value;

    public longValueSeq_tHolder()
    {
    }

    public longValueSeq_tHolder(longValue_u[] initialValue)
    {
        value = initialValue;
    }
}

package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for charValue_u[]; the call fills value.
 */
public final class charValueSeq_tHolder
{
    public charValue_u[] value;

    public charValueSeq_tHolder()
    {
    }

    public charValueSeq_tHolder(charValue_u[] initialValue)
    {
        value = initialValue;
    }
}

package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for uidValue_u[]; the call fills value.
 */
public final class uidValueSeq_tHolder
{
    public uidValue_u[] value;

    public uidValueSeq_tHolder()
    {
    }

    public uidValueSeq_tHolder(uidValue_u[] initialValue)
    {
        value = initialValue;
    }
}

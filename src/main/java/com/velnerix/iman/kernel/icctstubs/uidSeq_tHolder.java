package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for byte[][]; the call fills value.
 */
public final class uidSeq_tHolder
{
    public byte[][] value;

    public uidSeq_tHolder()
    {
    }

    public uidSeq_tHolder(byte[][] initialValue)
    {
        value = initialValue;
    }
}

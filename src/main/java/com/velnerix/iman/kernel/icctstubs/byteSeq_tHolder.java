package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for byte[]; the call fills value.
 */
public final class byteSeq_tHolder
{
    public byte[] value;

    public byteSeq_tHolder()
    {
    }

    public byteSeq_tHolder(byte[] initialValue)
    {
        value = initialValue;
    }
}

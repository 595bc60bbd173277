package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for byte[][]; the call fills value.
 */
public final class stringSeq_tHolder
{
    public byte[][] value;

    public stringSeq_tHolder()
    {
    }
}

package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for int[]; the call fills value.
 */
public final class longSeq_tHolder
{
    public int[] value;

    public longSeq_tHolder()
    {
    }
}

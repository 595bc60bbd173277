package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for int[]; the call fills value.
 */
public final class tagSeq_tHolder
{
    public int[] value;

    public tagSeq_tHolder()
    {
    }

    public tagSeq_tHolder(int[] initialValue)
    {
        value = initialValue;
    }
}

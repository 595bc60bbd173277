package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for boolean[]; the call fills value.
 */
public final class booleanSeq_tHolder
{
    public boolean[] value;

    public booleanSeq_tHolder()
    {
    }
}

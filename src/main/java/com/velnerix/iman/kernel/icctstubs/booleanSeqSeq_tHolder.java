package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for boolean[][]; the call fills value.
 */
public final class booleanSeqSeq_tHolder
{
    public boolean[][] value;

    public booleanSeqSeq_tHolder()
    {
    }
}

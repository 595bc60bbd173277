package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for int[][]; the call fills value.
 */
public final class longSeqSeq_tHolder
{
    public int[][] value;

    public longSeqSeq_tHolder()
    {
    }
}

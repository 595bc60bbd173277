package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for int[][]; the call fills value.
 */
public final class tagSeqSeq_tHolder
{
    public int[][] value;

    public tagSeqSeq_tHolder()
    {
    }
}

package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for byte[][][]; the call fills value.
 */
public final class uidSeqSeq_tHolder
{
    public byte[][][] value;

    public uidSeqSeq_tHolder()
    {
    }
}

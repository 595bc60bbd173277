package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for fileSeqValue_u; the call fills value.
 */
public final class fileSeqValue_uHolder
{
    public fileSeqValue_u value;

    public fileSeqValue_uHolder()
    {
    }
}

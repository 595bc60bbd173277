package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for errorInfoValue_u[][]; the call fills value.
 */
public final class errorInfoValueSeqSeq_tHolder
{
    public errorInfoValue_u[][] value;

    public errorInfoValueSeqSeq_tHolder()
    {
    }
}

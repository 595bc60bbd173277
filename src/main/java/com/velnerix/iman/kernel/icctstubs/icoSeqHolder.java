package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ico_s[]; the call fills value.
 */
public final class icoSeqHolder
{
    public ico_s[] value;

    public icoSeqHolder()
    {
    }
}

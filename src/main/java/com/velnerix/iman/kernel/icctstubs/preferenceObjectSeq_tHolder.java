package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for preferenceObject_s[]; the call fills value.
 */
public final class preferenceObjectSeq_tHolder
{
    public preferenceObject_s[] value;

    public preferenceObjectSeq_tHolder()
    {
    }
}

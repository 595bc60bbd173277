package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for TypeInfo_s[]; the call fills value.
 */
public final class TypeInfoSeq_tHolder
{
    public TypeInfo_s[] value;

    public TypeInfoSeq_tHolder()
    {
    }
}

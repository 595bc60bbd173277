package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for rdvCompositePropObjectInfo_s[]; the call fills value.
 */
public final class rdvCompositePropObjectInfoSeq_tHolder
{
    public rdvCompositePropObjectInfo_s[] value;

    public rdvCompositePropObjectInfoSeq_tHolder()
    {
    }
}

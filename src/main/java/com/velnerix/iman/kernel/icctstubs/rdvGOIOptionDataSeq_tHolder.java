package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for rdvGOIOptionData_s[]; the call fills value.
 */
public final class rdvGOIOptionDataSeq_tHolder
{
    public rdvGOIOptionData_s[] value;

    public rdvGOIOptionDataSeq_tHolder()
    {
    }
}

package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for rdvProductItemsData_s[]; the call fills value.
 */
public final class rdvProductItemsDataSeq_tHolder
{
    public rdvProductItemsData_s[] value;

    public rdvProductItemsDataSeq_tHolder()
    {
    }
}

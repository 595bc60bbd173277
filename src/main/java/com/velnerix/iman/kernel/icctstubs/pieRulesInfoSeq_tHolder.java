package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for pieRulesInfo_s[]; the call fills value.
 */
public final class pieRulesInfoSeq_tHolder
{
    public pieRulesInfo_s[] value;

    public pieRulesInfoSeq_tHolder()
    {
    }
}

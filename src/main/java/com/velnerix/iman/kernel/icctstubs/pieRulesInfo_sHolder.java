package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for pieRulesInfo_s; the call fills value.
 */
public final class pieRulesInfo_sHolder
{
    public pieRulesInfo_s value;

    public pieRulesInfo_sHolder()
    {
    }
}

package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTIdDisplayRule[]; the call fills value.
 */
public final class ICCTIdDisplayRuleSeq_tHolder
{
    public ICCTIdDisplayRule[] value;

    public ICCTIdDisplayRuleSeq_tHolder()
    {
    }
}

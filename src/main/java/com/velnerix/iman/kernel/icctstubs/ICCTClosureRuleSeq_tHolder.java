package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTClosureRule[]; the call fills value.
 */
public final class ICCTClosureRuleSeq_tHolder
{
    public ICCTClosureRule[] value;

    public ICCTClosureRuleSeq_tHolder()
    {
    }
}

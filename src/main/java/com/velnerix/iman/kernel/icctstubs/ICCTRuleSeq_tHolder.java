package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTRule[]; the call fills value.
 */
public final class ICCTRuleSeq_tHolder
{
    public ICCTRule[] value;

    public ICCTRuleSeq_tHolder()
    {
    }
}

package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTNameRule[]; the call fills value.
 */
public final class ICCTNameRuleSeq_tHolder
{
    public ICCTNameRule[] value;

    public ICCTNameRuleSeq_tHolder()
    {
    }
}

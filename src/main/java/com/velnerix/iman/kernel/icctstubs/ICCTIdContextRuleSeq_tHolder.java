package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTIdContextRule[]; the call fills value.
 */
public final class ICCTIdContextRuleSeq_tHolder
{
    public ICCTIdContextRule[] value;

    public ICCTIdContextRuleSeq_tHolder()
    {
    }
}

package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for propRuleInfoSeqValue_u; the call fills value.
 */
public final class propRuleInfoSeqValue_uHolder
{
    public propRuleInfoSeqValue_u value;

    public propRuleInfoSeqValue_uHolder()
    {
    }
}

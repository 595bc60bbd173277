package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTIdContextRule; the call fills value.
 */
public final class ICCTIdContextRuleHolder
{
    public ICCTIdContextRule value;

    public ICCTIdContextRuleHolder()
    {
    }
}

package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTClosureRule; the call fills value.
 */
public final class ICCTClosureRuleHolder
{
    public ICCTClosureRule value;

    public ICCTClosureRuleHolder()
    {
    }
}

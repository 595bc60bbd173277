package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTRuleHandler; the call fills value.
 */
public final class ICCTRuleHandlerHolder
{
    public ICCTRuleHandler value;

    public ICCTRuleHandlerHolder()
    {
    }
}

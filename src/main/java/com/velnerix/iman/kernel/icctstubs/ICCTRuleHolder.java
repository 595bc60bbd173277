package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTRule; the call fills value.
 */
public final class ICCTRuleHolder
{
    public ICCTRule value;

    public ICCTRuleHolder()
    {
    }
}

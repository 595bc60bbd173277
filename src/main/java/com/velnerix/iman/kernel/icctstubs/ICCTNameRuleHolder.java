package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTNameRule; the call fills value.
 */
public final class ICCTNameRuleHolder
{
    public ICCTNameRule value;

    public ICCTNameRuleHolder()
    {
    }
}

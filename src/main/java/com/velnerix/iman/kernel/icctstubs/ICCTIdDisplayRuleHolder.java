package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTIdDisplayRule; the call fills value.
 */
public final class ICCTIdDisplayRuleHolder
{
    public ICCTIdDisplayRule value;

    public ICCTIdDisplayRuleHolder()
    {
    }
}

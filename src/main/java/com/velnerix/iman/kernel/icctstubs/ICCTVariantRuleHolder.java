package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTVariantRule; the call fills value.
 */
public final class ICCTVariantRuleHolder
{
    public ICCTVariantRule value;

    public ICCTVariantRuleHolder()
    {
    }
}

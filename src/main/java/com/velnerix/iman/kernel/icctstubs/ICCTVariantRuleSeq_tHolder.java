package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTVariantRule[]; the call fills value.
 */
public final class ICCTVariantRuleSeq_tHolder
{
    public ICCTVariantRule[] value;

    public ICCTVariantRuleSeq_tHolder()
    {
    }
}

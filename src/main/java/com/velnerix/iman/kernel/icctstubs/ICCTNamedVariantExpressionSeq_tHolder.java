package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTNamedVariantExpression[]; the call fills value.
 */
public final class ICCTNamedVariantExpressionSeq_tHolder
{
    public ICCTNamedVariantExpression[] value;

    public ICCTNamedVariantExpressionSeq_tHolder()
    {
    }
}

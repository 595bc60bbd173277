package com.velnerix.iman.kernel.icctstubs;

/**
 * Out/inout carrier for ICCTNamedVariantExpression; the call fills value.
 */
public final class ICCTNamedVariantExpressionHolder
{
    public ICCTNamedVariantExpression value;

    public ICCTNamedVariantExpressionHolder()
    {
    }
}

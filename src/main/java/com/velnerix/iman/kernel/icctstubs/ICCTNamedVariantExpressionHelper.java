/*
 * Casts an untyped reference to ICCTNamedVariantExpression via ObjectReference._narrow; only the
 * overload that takes a session exists.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTNamedVariantExpression.
 */
public final class ICCTNamedVariantExpressionHelper
{
    public static ICCTNamedVariantExpression narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTNamedVariantExpression.class, session, obj);
    }

}

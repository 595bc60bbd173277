/*
 * Casts untyped references to ICCTNamedVariantExpressionFactory through ObjectReference._narrow,
 * with or without a client session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTNamedVariantExpressionFactory.
 */
public final class ICCTNamedVariantExpressionFactoryHelper
{
    public static ICCTNamedVariantExpressionFactory narrow(Object obj)
    {
        // Passes null as the session, where the overload below forwards the caller's session.
        return ObjectReference._narrow(ICCTNamedVariantExpressionFactory.class, null, obj);
    }

    public static ICCTNamedVariantExpressionFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTNamedVariantExpressionFactory.class, session, obj);
    }

}

/*
 * Turns a reference into an ICCTVariantOption proxy via ObjectReference._narrow; only a
 * session-taking form is declared.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTVariantOption.
 */
public final class ICCTVariantOptionHelper
{
    public static ICCTVariantOption narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTVariantOption.class, session, obj);
    }

}

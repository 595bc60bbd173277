/*
 * Turns a reference into an ICCTVariantOptionRevision proxy via ObjectReference._narrow; only a
 * session-taking form is declared here.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTVariantOptionRevision.
 */
public final class ICCTVariantOptionRevisionHelper
{
    public static ICCTVariantOptionRevision narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTVariantOptionRevision.class, session, obj);
    }

}

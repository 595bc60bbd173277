/*
 * Turns a reference into an ICCTValidationResult proxy via ObjectReference._narrow; only a
 * session-taking form is declared.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTValidationResult.
 */
public final class ICCTValidationResultHelper
{
    public static ICCTValidationResult narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTValidationResult.class, session, obj);
    }

}

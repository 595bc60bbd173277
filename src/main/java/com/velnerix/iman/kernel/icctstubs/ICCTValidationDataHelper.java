/*
 * Turns a reference into an ICCTValidationData proxy via ObjectReference._narrow; only a
 * session-taking form is declared.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTValidationData.
 */
public final class ICCTValidationDataHelper
{
    public static ICCTValidationData narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTValidationData.class, session, obj);
    }

}

/*
 * Turns a reference into an ICCTVariantRule proxy via ObjectReference._narrow; only a
 * session-taking form is declared.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTVariantRule.
 */
public final class ICCTVariantRuleHelper
{
    public static ICCTVariantRule narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTVariantRule.class, session, obj);
    }

}

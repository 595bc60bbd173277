/*
 * Turns a plain object into an ICCTNameField proxy through ObjectReference._narrow, using the
 * caller's session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTNameField.
 */
public final class ICCTNameFieldHelper
{
    public static ICCTNameField narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTNameField.class, session, obj);
    }

}

/*
 * Converts an object into an ICCTTaskTemplate proxy through ObjectReference._narrow; only a
 * session-taking overload exists here.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTTaskTemplate.
 */
public final class ICCTTaskTemplateHelper
{
    public static ICCTTaskTemplate narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTTaskTemplate.class, session, obj);
    }

}

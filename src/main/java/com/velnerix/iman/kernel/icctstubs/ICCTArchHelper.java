/*
 * Narrows an object reference to an ICCTArch proxy through ObjectReference._narrow, always with a
 * caller-supplied session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTArch.
 */
public final class ICCTArchHelper
{
    public static ICCTArch narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTArch.class, session, obj);
    }

}

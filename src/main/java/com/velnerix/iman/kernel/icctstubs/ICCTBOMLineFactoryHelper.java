/*
 * Converts an object reference into an ICCTBOMLineFactory through ObjectReference._narrow; the
 * one-argument form passes a null session, and the other forwards the given session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTBOMLineFactory.
 */
public final class ICCTBOMLineFactoryHelper
{
    public static ICCTBOMLineFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTBOMLineFactory.class, null, obj);
    }

    public static ICCTBOMLineFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTBOMLineFactory.class, session, obj);
    }

}

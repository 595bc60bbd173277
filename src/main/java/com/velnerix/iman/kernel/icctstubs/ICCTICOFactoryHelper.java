/*
 * Narrows references to the ICCTICOFactory proxy with or without a caller session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTICOFactory.
 */
public final class ICCTICOFactoryHelper
{
    public static ICCTICOFactory narrow(Object obj)
    {
        // The null here is the session argument.
        return ObjectReference._narrow(ICCTICOFactory.class, null, obj);
    }

    public static ICCTICOFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTICOFactory.class, session, obj);
    }

}

/*
 * Turns a generic reference into an ICCTValidationDataFactory proxy by handing the target class to
 * ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTValidationDataFactory.
 */
public final class ICCTValidationDataFactoryHelper
{
    public static ICCTValidationDataFactory narrow(Object obj)
    {
        // Passes null as the session; the two-argument overload forwards a caller's session
        // instead.
        return ObjectReference._narrow(ICCTValidationDataFactory.class, null, obj);
    }

    public static ICCTValidationDataFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTValidationDataFactory.class, session, obj);
    }

}

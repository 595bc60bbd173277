/*
 * Turns a generic reference into an ICCTValidationResultFactory proxy by handing the target class
 * to ObjectReference._narrow.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTValidationResultFactory.
 */
public final class ICCTValidationResultFactoryHelper
{
    public static ICCTValidationResultFactory narrow(Object obj)
    {
        // Passes null as the session; the two-argument overload forwards a caller's session
        // instead.
        return ObjectReference._narrow(ICCTValidationResultFactory.class, null, obj);
    }

    public static ICCTValidationResultFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTValidationResultFactory.class, session, obj);
    }

}

/*
 * Turns a generic object reference into an ICCTSignoffProfileFactory proxy through
 * ObjectReference._narrow, either bound to a caller-supplied InterfaceClientSession or with a null
 * session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTSignoffProfileFactory.
 */
public final class ICCTSignoffProfileFactoryHelper
{
    /**
     * The session-less overload hands null to _narrow.
     */
    public static ICCTSignoffProfileFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTSignoffProfileFactory.class, null, obj);
    }

    public static ICCTSignoffProfileFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTSignoffProfileFactory.class, session, obj);
    }

}

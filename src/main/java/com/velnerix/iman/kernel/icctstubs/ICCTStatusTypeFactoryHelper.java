/*
 * Turns a generic object reference into an ICCTStatusTypeFactory proxy through
 * ObjectReference._narrow, either bound to a caller-supplied InterfaceClientSession or with no
 * session.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Narrows object references to ICCTStatusTypeFactory.
 */
public final class ICCTStatusTypeFactoryHelper
{
    /**
     * Hands null to _narrow as the session.
     */
    public static ICCTStatusTypeFactory narrow(Object obj)
    {
        return ObjectReference._narrow(ICCTStatusTypeFactory.class, null, obj);
    }

    public static ICCTStatusTypeFactory narrow(InterfaceClientSession session, Object obj)
    {
        return ObjectReference._narrow(ICCTStatusTypeFactory.class, session, obj);
    }

}
